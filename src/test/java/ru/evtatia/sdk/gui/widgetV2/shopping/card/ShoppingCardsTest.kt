/*
 * Checks four shopping-card views against the example layout and in code. ShoppingCardSmall hides
 * its image view until an image is set, and ShopCardContent shows the image given in XML.
 * ShoppingCardMedium switches its placeholder via setLink. ShoppingCardBaseMedium chooses its own
 * height from the width it is given.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import android.view.View
import android.view.View.MeasureSpec
import androidx.appcompat.content.res.AppCompatResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class ShoppingCardsTest {
    @Test fun cardsShowTitleValueIconOrImage() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val image = AppCompatResources.getDrawable(activity, R.drawable.gui_example_icon)

        val small = activity.findViewById<ShoppingCardSmall>(R.id.gui_example_card_small)
        assertEquals("Groceries", small.title.toString())
        assertEquals(View.GONE, small.findViewById<View>(R.id.shopping_card_image).visibility)
        val smallFromCode = ShoppingCardSmall(activity).apply { this.image = image }
        assertEquals(View.VISIBLE, smallFromCode.findViewById<View>(R.id.shopping_card_image).visibility)

        val content = activity.findViewById<ShopCardContent>(R.id.gui_example_card_content)
        assertNotNull(content.image)
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.shopping_card_image).visibility)

        val medium = activity.findViewById<ShoppingCardMedium>(R.id.gui_example_card_medium)
        assertEquals("Headphones", medium.title)
        assertEquals("2 990", medium.value)
        // setLink(true) shows photoPlaceholderImageView; setLink(false) hides it again while
        // photoImageView stays visible.
        medium.setLink(true)
        assertEquals(View.VISIBLE, medium.findViewById<View>(R.id.photoPlaceholderImageView).visibility)
        medium.setLink(false)
        assertEquals(View.GONE, medium.findViewById<View>(R.id.photoPlaceholderImageView).visibility)
        assertEquals(View.VISIBLE, medium.findViewById<View>(R.id.photoImageView).visibility)

        val base = ShoppingCardBaseMedium(activity)
        // An exact width of 150 px with an unspecified height lets the view pick its own height,
        // which this test pins at 258 px.
        base.measure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
        assertEquals(258, base.measuredHeight)
    }
}
