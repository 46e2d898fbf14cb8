/*
 * Checks that StickerInverseView picks its drawable by sticker type and locale. The example
 * layout's view gets the English offer sticker. A view built in code, in a context switched to
 * Russian, gets the Russian cashback sticker.
 */
package ru.evtatia.sdk.gui.widgetV2.sticker

import android.content.res.Configuration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class StickerInverseViewTest {
    @Test fun picksTheStickerByTypeAndLocale() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<StickerInverseView>(R.id.gui_example_sticker)
        assertEquals(R.drawable.ic_sticker_offer_inverse_en, shadowOf(fromXml.drawable).createdFromResId)

        // createConfigurationContext returns a new context and leaves the activity's own locale
        // unchanged, so only fromCode sees Russian.
        val russian = activity.createConfigurationContext(Configuration().apply { setLocale(Locale("ru")) })
        val fromCode = StickerInverseView(russian)
        assertEquals(R.drawable.ic_sticker_cashback_inverse_ru, shadowOf(fromCode.drawable).createdFromResId)
    }
}
