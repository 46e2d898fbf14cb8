/*
 * Holds three optional dialog texts, built empty by newInstance and filled through setters. It is
 * Parcelable so it can travel in an Intent or Bundle; the parcel holds the three strings in a
 * fixed order.
 */
package games.my.mrgs.support;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The game's own texts for the support error dialog; a text left unset keeps the SDK's.
 */
public final class MRGSMyGamesSupportLocalization implements Parcelable {

    /**
     * The factory that Parcelable needs to rebuild instances and arrays from a parcel.
     */
    public static final Creator<MRGSMyGamesSupportLocalization> CREATOR = new Creator<MRGSMyGamesSupportLocalization>() {
        @Override
        public MRGSMyGamesSupportLocalization createFromParcel(Parcel source) {
            return new MRGSMyGamesSupportLocalization(source);
        }

        @Override
        public MRGSMyGamesSupportLocalization[] newArray(int size) {
            return new MRGSMyGamesSupportLocalization[size];
        }
    };

    private String errorTitle;
    private String errorMessage;
    private String errorButton;

    /**
     * Private, so instances come only from newInstance or from the parcel.
     */
    private MRGSMyGamesSupportLocalization() {
    }

    /**
     * Reads in the same order writeToParcel writes: title, message, button. Changing one order
     * without the other would swap the texts.
     */
    private MRGSMyGamesSupportLocalization(Parcel source) {
        errorTitle = source.readString();
        errorMessage = source.readString();
        errorButton = source.readString();
    }

    @NonNull
    public static MRGSMyGamesSupportLocalization newInstance() {
        return new MRGSMyGamesSupportLocalization();
    }

    @Nullable
    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(@Nullable String errorTitle) {
        this.errorTitle = errorTitle;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(@Nullable String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Nullable
    public String getErrorButton() {
        return errorButton;
    }

    public void setErrorButton(@Nullable String errorButton) {
        this.errorButton = errorButton;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset text comes back as null after a round trip.
        dest.writeString(errorTitle);
        dest.writeString(errorMessage);
        dest.writeString(errorButton);
    }
}
