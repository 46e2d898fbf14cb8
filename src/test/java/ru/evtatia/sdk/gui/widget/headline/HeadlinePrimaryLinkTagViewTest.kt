/*
 * Checks HeadlinePrimaryLinkTagView both from the example layout and from code. The XML attributes
 * supply the link and tag texts. A click on the view itself reaches onLinkClick, and a click on
 * the child with id tag reaches onTagClick. setTag(null) hides that child.
 */
package ru.evtatia.sdk.gui.widget.headline

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class HeadlinePrimaryLinkTagViewTest {
    @Test fun showsHeadlineAndTagAndReportsTheirClicks() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<HeadlinePrimaryLinkTagView>(R.id.gui_example_headline)
        assertEquals("Shops nearby", fromXml.link.toString())
        assertEquals("All", fromXml.getCurrentTag().toString())
        // Clicks are collected in order, so the assertion also proves that each click reached
        // exactly one callback.
        val clicks = mutableListOf<String>()
        fromXml.setOnClickListener(object : HeadlinePrimaryLinkTagView.ClickListener {
            override fun onLinkClick() { clicks += "link" }
            override fun onTagClick() { clicks += "tag" }
        })
        fromXml.performClick()
        fromXml.findViewById<View>(R.id.tag).performClick()
        assertEquals(listOf("link", "tag"), clicks)

        val fromCode = HeadlinePrimaryLinkTagView(activity).apply { link = "News" }
        assertEquals("News", fromCode.findViewById<TextView>(R.id.link).text.toString())
        // A null tag hides the tag child rather than leaving it visible and empty.
        fromCode.setTag(null)
        assertEquals(View.GONE, fromCode.findViewById<View>(R.id.tag).visibility)
    }
}
