/*
 * Checks CardDetailsView. The card number is shown as "•• " plus its last four digits, with a
 * content description that spells the digits out. The expiry is shown as MM/YY with a long-form
 * description, and the bank logo gets a drawable. Children are found by their view tags rather
 * than ids. The number's text colour follows the background type: inverse for the XML example and
 * primary for BackgroundType.LIGHT.
 */
package ru.evtatia.sdk.gui.widgetV2.card

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class CardDetailsViewTest {
    @Test fun showsMaskedNumberExpiryLogoAndProgress() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<CardDetailsView>(R.id.gui_example_card)
        val number = fromXml.findViewWithTag<TextView>("TAG.CARD_NUMBER_TEXT")
        assertEquals("•• 3456", number.text.toString())
        assertEquals("Card ending in 3 4 5 6", number.contentDescription)
        assertEquals(ContextCompat.getColor(activity, R.color.color_type_inverse), number.currentTextColor)
        val expiry = fromXml.findViewWithTag<TextView>("TAG.CARD_EXPIRY_DATE")
        assertEquals("12/27", expiry.text.toString())
        assertEquals("Valid until December 2027", expiry.contentDescription)
        assertNotNull(fromXml.findViewWithTag<ImageView>("TAG.BANK_LOGO_ICON").drawable)

        val fromCode = CardDetailsView(activity)
        // The padded, space-grouped number " 4111 1111 1111 1234 " must still come out as "••
        // 1234", so the surrounding spaces must not end up among the last four characters shown.
        fromCode.setCardViewModel(CardViewModel(" 4111 1111 1111 1234 ", null, null, null, BackgroundType.LIGHT))
        val light = fromCode.findViewWithTag<TextView>("TAG.CARD_NUMBER_TEXT")
        assertEquals("•• 1234", light.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.color_type_primary), light.currentTextColor)
        fromCode.progress = true
        assertEquals(View.VISIBLE, fromCode.findViewWithTag<ProgressBar>("TAG.PROGRESS").visibility)
    }
}
