/*
 * Checks the large tag button in two ways. As inflated in the example activity's layout, it shows
 * its text and a left icon. As built in code, setLoading swaps which of its two children is
 * visible.
 */
package ru.evtatia.sdk.gui.widget.button

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class TagButtonLargeViewTest {
    @Test fun showsTextAndIconOrTheSpinnerWhileLoading() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<TagButtonLargeView>(R.id.gui_example_button)
        assertEquals("Pay", fromXml.text.toString())
        // Index 0 of compoundDrawables is the left drawable of the inner TextView.
        assertNotNull((fromXml.getChildAt(0) as TextView).compoundDrawables[0])

        val fromCode = TagButtonLargeView(activity, null).apply { text = "Retry" }
        val button = fromCode.getChildAt(0) as TextView
        val spinner = fromCode.getChildAt(1)
        assertEquals("Retry", button.text.toString())
        fromCode.setLoading(true)
        // INVISIBLE rather than GONE keeps the hidden child's space in the layout, so the button
        // keeps its size while loading.
        assertEquals(View.INVISIBLE, button.visibility)
        assertEquals(View.VISIBLE, spinner.visibility)
        fromCode.setLoading(false)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.INVISIBLE, spinner.visibility)
    }
}
