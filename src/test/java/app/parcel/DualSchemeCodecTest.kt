/*
 * Checks that DualSchemeCodec round-trips a SchemePair of two fully populated themes through a
 * Parcel without loss.
 */
package app.parcel

import android.os.Parcel
import androidx.compose.ui.graphics.Color
import components.ButtonColors
import components.IconColors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import theme.PaletteColors
import theme.SchemePair
import theme.ShadeColors
import theme.ThemeBundle
import theme.ThemeColors

@RunWith(RobolectricTestRunner::class)
class DualSchemeCodecTest {
    private var next = 0

    /**
     * Each call gives a new colour: next 0 yields 0x80102030 and next 1 yields 0x80112233, so all
     * 96 colours of a scheme differ and a swapped field breaks equality.
     */
    private fun c() = Color(0x80102030 + 0x010203 * next++)

    private fun theme() = ThemeBundle(
        ShadeColors(c(), c(), c(), c(), c(), c(), c(), c(), c(), c()),
        PaletteColors(c(), c(), c(), c(), c(), c(), c(), c(), c(), c(), c(), c(), c(), c(), c(), c()),
        ThemeColors(c(), c(), c(), c(), c(), c(), c(),
            ButtonColors(c(), c(), c(), c(), c(), c(), c()),
            IconColors(c(), c(), c(), c(), c(), c(), c(), c()))
    )

    @Test fun schemeWrittenToAParcelReadsBackTheSameColours() {
        val scheme = SchemePair(theme(), theme())
        val parcel = Parcel.obtain()
        DualSchemeCodec.write(scheme, parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(scheme, DualSchemeCodec.read(parcel))
        // The read must consume exactly the bytes the write produced, no more and no fewer.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
    }
}
