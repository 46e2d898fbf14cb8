/*
 * Converts a ThemeColors to and from a Parcel as 22 values in a fixed order: seven plain colors,
 * then a ButtonColors of seven, then an IconColors of eight. write emits each color's packed value
 * field by field. read consumes the values through ParcelLongReader in the same sequence to
 * rebuild the nested objects. The two methods share no state and agree only by position. Adding,
 * removing or reordering a color in one must be mirrored in the other, or every later value lands
 * in the wrong field.
 */
package app.parcel

import android.os.Parcel

import androidx.compose.ui.graphics.Color

import ru.evtatia.sdk.guiCompose.theme.style.ParcelLongReader

import components.ButtonColors
import components.IconColors
import theme.ThemeColors

internal object ColorSetCodec {
    /**
     * Kotlin evaluates arguments left to right, so the first seven reads fill the top-level
     * colors, the next seven the button colors and the last eight the icon colors. Each Long
     * becomes a ULong with the same 64 bits, so Color receives the packed value unchanged.
     */
    fun read(parcel: Parcel): ThemeColors = ThemeColors(
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        Color(ParcelLongReader.readLong(parcel).toULong()),
        ButtonColors(
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong())
        ),
        IconColors(
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong()),
            Color(ParcelLongReader.readLong(parcel).toULong())
        )
    )

    /**
     * Writes 22 strings, background first and icons.inverse last, in exactly the order read
     * consumes them.
     */
    fun write(colors: ThemeColors, parcel: Parcel, flags: Int) {
        // Each color is stored as the unsigned decimal string of its packed value
        parcel.writeString(colors.background.value.toString())
        parcel.writeString(colors.surface.value.toString())
        parcel.writeString(colors.primaryText.value.toString())
        parcel.writeString(colors.secondaryText.value.toString())
        parcel.writeString(colors.accent.value.toString())
        parcel.writeString(colors.border.value.toString())
        parcel.writeString(colors.divider.value.toString())

        // The seven button colors follow the seven top-level ones, matching the ButtonColors block
        // in read.
        parcel.writeString(colors.buttons.container.value.toString())
        parcel.writeString(colors.buttons.content.value.toString())
        parcel.writeString(colors.buttons.border.value.toString())
        parcel.writeString(colors.buttons.pressedContainer.value.toString())
        parcel.writeString(colors.buttons.pressedContent.value.toString())
        parcel.writeString(colors.buttons.disabledContainer.value.toString())
        parcel.writeString(colors.buttons.disabledContent.value.toString())

        parcel.writeString(colors.icons.primary.value.toString())
        parcel.writeString(colors.icons.secondary.value.toString())
        parcel.writeString(colors.icons.tertiary.value.toString())
        parcel.writeString(colors.icons.accent.value.toString())
        parcel.writeString(colors.icons.selected.value.toString())
        parcel.writeString(colors.icons.unselected.value.toString())
        parcel.writeString(colors.icons.disabled.value.toString())
        parcel.writeString(colors.icons.inverse.value.toString())
    }
}
