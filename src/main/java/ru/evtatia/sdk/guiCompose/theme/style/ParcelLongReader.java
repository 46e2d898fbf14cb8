package ru.evtatia.sdk.guiCompose.theme.style;

import android.os.Parcel;

public abstract class ParcelLongReader {

    /**
     * Public entry point, so every caller goes through the same null check.
     */
    public static final long readLong(Parcel parcel) {
        return readRequiredLong(parcel);
    }

    // The value is stored as a string; a missing value is an error.
    private static final long readRequiredLong(Parcel parcel) {
        // Reading consumes the parcel slot even when null, so reads must follow write order.
        String value = parcel.readString();
        if (value == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return Long.parseUnsignedLong(value);
    }
}
