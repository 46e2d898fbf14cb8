/*
 * Checks ItemDoubleImageView. The example layout sets a title, a subtitle and left and right
 * images, and the left icon shows its badge. Built in code, a null subTitle hides the sub_title
 * view, and a null rightImage hides the whole right_image_container.
 */
package ru.evtatia.sdk.gui.widgetV2.list.item_icon

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class ItemDoubleImageViewTest {
    @Test fun showsIconsTitlesAndBadges() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<ItemDoubleImageView>(R.id.gui_example_item)
        assertEquals("Cashback", fromXml.title.toString())
        assertEquals("5% at partner shops", fromXml.subTitle.toString())
        assertNotNull(fromXml.leftImage)
        assertNotNull(fromXml.rightImage)
        // the left icon view holds the image, then the badge
        val leftIcon = fromXml.findViewById<ViewGroup>(R.id.left_image_container).getChildAt(0) as ViewGroup
        assertEquals(View.VISIBLE, leftIcon.getChildAt(1).visibility)

        val fromCode = ItemDoubleImageView(activity).apply {
            title = "Transfers"
            subTitle = null
            rightImage = null
        }
        assertEquals("Transfers", fromCode.title.toString())
        assertEquals(View.GONE, fromCode.findViewById<View>(R.id.sub_title).visibility)
        assertEquals(View.GONE, fromCode.findViewById<View>(R.id.right_image_container).visibility)
    }
}
