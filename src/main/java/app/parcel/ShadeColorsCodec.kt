/*
 * Converts a ShadeColors of ten colors to and from a Parcel, pairing each color with its on-color
 * in a fixed sequence that ends with error and onError. read pulls the values through
 * ParcelLongReader in the order write stores them and passes them positionally to the constructor.
 * Both methods must therefore list the fields identically.
 */
package app.parcel

import android.os.Parcel

import androidx.compose.ui.graphics.Color

import ru.evtatia.sdk.guiCompose.theme.style.ParcelLongReader

import theme.ShadeColors

internal object ShadeColorsCodec {
    /**
     * Each Long is turned into a ULong without changing its bits, so Color gets back the same
     * packed value.
     */
    fun read(parcel: Parcel): ShadeColors = ShadeColors(
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong())
    )

    fun write(shade: ShadeColors, parcel: Parcel, flags: Int) {
        // Each color is stored as the unsigned decimal string of its packed value
        parcel.writeString(shade.primary.value.toString())
        parcel.writeString(shade.onPrimary.value.toString())
        parcel.writeString(shade.secondary.value.toString())
        parcel.writeString(shade.onSecondary.value.toString())
        parcel.writeString(shade.background.value.toString())
        parcel.writeString(shade.onBackground.value.toString())
        parcel.writeString(shade.surface.value.toString())
        parcel.writeString(shade.onSurface.value.toString())
        parcel.writeString(shade.error.value.toString())
        parcel.writeString(shade.onError.value.toString())
    }
}
