/*
 * Converts a PaletteColors of 16 colors to and from a Parcel, one value per color in a fixed order
 * from primary to onSurface. write stores the packed value of each color. read rebuilds the object
 * by pulling values through ParcelLongReader in that order and passing them positionally to the
 * constructor. Nothing but this order links the two methods, so any change to the field list must
 * be made identically in both.
 */
package app.parcel

import android.os.Parcel

import androidx.compose.ui.graphics.Color

import ru.evtatia.sdk.guiCompose.theme.style.ParcelLongReader

import theme.PaletteColors

internal object PaletteCodec {
    /**
     * The i-th read feeds the i-th constructor parameter. For example, the fifth read must line up
     * with secondary, the fifth value write stores, or colors shift into the wrong roles.
     */
    fun read(parcel: Parcel): PaletteColors = PaletteColors(
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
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

    /**
     * Sixteen values, in the same order as the constructor parameters read fills.
     */
    fun write(palette: PaletteColors, parcel: Parcel, flags: Int) {
        // Each color is stored as the unsigned decimal string of its packed value
        parcel.writeString(palette.primary.value.toString())
        parcel.writeString(palette.onPrimary.value.toString())
        parcel.writeString(palette.primaryContainer.value.toString())
        parcel.writeString(palette.onPrimaryContainer.value.toString())
        parcel.writeString(palette.secondary.value.toString())
        parcel.writeString(palette.onSecondary.value.toString())
        parcel.writeString(palette.secondaryContainer.value.toString())
        parcel.writeString(palette.onSecondaryContainer.value.toString())
        parcel.writeString(palette.tertiary.value.toString())
        parcel.writeString(palette.onTertiary.value.toString())
        parcel.writeString(palette.tertiaryContainer.value.toString())
        parcel.writeString(palette.onTertiaryContainer.value.toString())
        parcel.writeString(palette.background.value.toString())
        parcel.writeString(palette.onBackground.value.toString())
        parcel.writeString(palette.surface.value.toString())
        parcel.writeString(palette.onSurface.value.toString())
    }
}
