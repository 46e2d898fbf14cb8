/*
 * Checks TipDoubleImageView. From the example layout it shows the message, limits the message view
 * to three lines and has both icons. Built in code with only a right icon, its left icon container
 * is GONE, and one click on the right container reaches the listener exactly once.
 */
package ru.evtatia.sdk.gui.widgetV2.tip

import android.view.View
import android.widget.TextView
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
class TipDoubleImageViewTest {
    @Test fun showsMessageAndTwoIcons() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<TipDoubleImageView>(R.id.gui_example_tip)
        assertEquals("Link a card to pay faster", fromXml.message.toString())
        assertEquals(3, fromXml.findViewById<TextView>(R.id.message).maxLines)
        assertNotNull(fromXml.leftIcon)
        assertNotNull(fromXml.rightIcon)

        var rightClicks = 0
        val fromCode = TipDoubleImageView(activity).apply {
            message = "Top up"
            rightIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_link)
            // The click below goes to right_icon_container, so the listener set here must answer
            // clicks on that container.
            setRightIconClickListener { rightClicks++ }
        }
        assertEquals("Top up", fromCode.message.toString())
        assertEquals(View.GONE, fromCode.findViewById<View>(R.id.left_icon_container).visibility)
        fromCode.findViewById<View>(R.id.right_icon_container).performClick()
        assertEquals(1, rightClicks)
    }
}
