/*
 * Serialises a ThemeBundle as its shades, then its palette, then its colors, 48 values in all, and
 * reads them back in that same order.
 */
package app.parcel

import android.os.Parcel

import theme.ThemeBundle

internal object ThemeCodec {
    fun read(parcel: Parcel): ThemeBundle = ThemeBundle(
        ShadeColorsCodec.read(parcel),
        PaletteCodec.read(parcel),
        ColorSetCodec.read(parcel)
    )

    fun write(theme: ThemeBundle, parcel: Parcel, flags: Int) {
        ShadeColorsCodec.write(theme.shades, parcel, flags)
        PaletteCodec.write(theme.palette, parcel, flags)
        ColorSetCodec.write(theme.colors, parcel, flags)
    }
}
