/*
 * Writes or reads a SchemePair as two full ThemeCodec records, first then second, so read consumes
 * them in that same order.
 */
package app.parcel

import android.os.Parcel

import theme.SchemePair

internal object DualSchemeCodec {
    fun read(parcel: Parcel): SchemePair = SchemePair(
        ThemeCodec.read(parcel),
        ThemeCodec.read(parcel)
    )

    fun write(scheme: SchemePair, parcel: Parcel, flags: Int) {
        ThemeCodec.write(scheme.first, parcel, flags)
        ThemeCodec.write(scheme.second, parcel, flags)
    }
}
