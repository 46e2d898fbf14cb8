/*
 * Checks ImageViewPager. The example layout feeds it three pages, and the bookmark button reports
 * the state passed to setBookmarkEnabled on each click and labels itself for accessibility. A
 * pager built in code shows its page indicator until setPagerIndicatorVisible(false) hides it.
 */
package ru.evtatia.sdk.gui.widgetV2.pager.image

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.gui.example.GuiExampleActivity
import ru.evtatia.sdk.gui.gui.R

@RunWith(RobolectricTestRunner::class)
class ImageViewPagerTest {
    @Test fun showsPagesBookmarkAndIndicator() {
        val activity = Robolectric.buildActivity(GuiExampleActivity::class.java).setup().get()
        val fromXml = activity.findViewById<ImageViewPager>(R.id.gui_example_pager)
        assertEquals(3, fromXml.adapter?.itemCount)
        val states = mutableListOf<Boolean>()
        // The listener must be set before the clicks; each click on bookmark_icon_layout records
        // the state set just before it, giving false and then true.
        fromXml.bookmarkListener = { states += it }
        fromXml.setBookmarkEnabled(false)
        fromXml.findViewById<View>(R.id.bookmark_icon_layout).performClick()
        fromXml.setBookmarkEnabled(true)
        fromXml.findViewById<View>(R.id.bookmark_icon_layout).performClick()
        assertEquals(listOf(false, true), states)
        // After the last setBookmarkEnabled(true), the description names the action that undoes
        // the bookmark.
        assertEquals("Remove from wishlist", fromXml.findViewById<View>(R.id.bookmark_icon_view).contentDescription)

        val fromCode = ImageViewPager(activity).apply { adapter = ViewPagerAdapter(listOf(ColorDrawable(Color.RED))) }
        assertEquals(1, fromCode.adapter?.itemCount)
        val indicator = fromCode.findViewById<View>(R.id.page_indicator)
        assertTrue(indicator.visibility == View.VISIBLE)
        fromCode.setPagerIndicatorVisible(false)
        assertEquals(View.GONE, indicator.visibility)
    }
}
