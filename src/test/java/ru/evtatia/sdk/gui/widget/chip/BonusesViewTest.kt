/*
 * Checks BonusesView in Robolectric, both as inflated from GuiExampleActivity's layout and as
 * built in code. The value text is grouped in threes with spaces. A value of "0" shows emptyValue
 * and hides the inner icon. Setting the icon to null hides the whole view.
 */
package ru.evtatia.sdk.gui.widget.chip

import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class BonusesViewTest {
    @Test fun groupsTheValueInThreesAndHidesTheIconForTheEmptyValue() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<BonusesView>(R.id.gui_example_bonuses)
        assertEquals("1 234 567", fromXml.findViewById<TextView>(R.id.ym_bonuses_value).text.toString())

        val fromCode = BonusesView(activity).apply { emptyValue = "-" }
        val text = fromCode.findViewById<TextView>(R.id.ym_bonuses_value)
        val icon = fromCode.findViewById<View>(R.id.ym_bonuses_icon)
        // Here "0" counts as empty, so the text becomes the emptyValue set above and the icon
        // beside it goes GONE; a non-zero value such as "1000" restores both.
        fromCode.value = "0"
        assertEquals("-", text.text.toString())
        assertEquals(View.GONE, icon.visibility)
        fromCode.value = "1000"
        assertEquals("1 000", text.text.toString())
        assertEquals(View.VISIBLE, icon.visibility)

        fromCode.icon = null
        assertEquals(View.GONE, fromCode.visibility)
        fromCode.icon = AppCompatResources.getDrawable(activity, R.drawable.ic_bonuses)
        assertEquals(View.VISIBLE, fromCode.visibility)
    }
}
