/*
 * Shows a card holding a ViewPager2 of images, a page indicator and a bookmark icon, all from a
 * layout inflated in init. The views are looked up by id on each access, so they can only be used
 * after that inflation. Setting the adapter hands it to the pager and then gives the pager to the
 * indicator. Bookmark state has no field of its own: it is the icon's enabled flag, which the
 * click listener reads and passes on.
 */
package ru.evtatia.sdk.gui.widgetV2.pager.image

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getThemeColor
import ru.evtatia.sdk.gui.utils.extensions.setVisible
import ru.evtatia.sdk.gui.widget.BaseCardView
import ru.evtatia.sdk.gui.widget.pager.CirclePageIndicator
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorSmallView

class ImageViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCardView(
    context,
    attrs,
    defStyleAttr
) {

    var bookmarkListener: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            // The handler calls the current bookmarkListener with the icon's enabled flag, and
            // only if the assigned value was non-null; assigning null leaves a handler that does
            // nothing.
            bookmarkIconLayout.setOnClickListener {
                value?.let { bookmarkListener?.invoke(isBookmarked()) }
            }
        }

    init {
        applyCardStyle()
        View.inflate(context, R.layout.view_image_view_pager, this)
        // ViewPager2 keeps two pages on each side of the visible one built and attached.
        viewPager.offscreenPageLimit = 2
    }

    // The adapter is only handed to the view pager; it is not kept here
    var adapter: ViewPagerAdapter?
        get() = viewPager.adapter as ViewPagerAdapter?
        set(value) {
            viewPager.adapter = value
            // The indicator is given the pager only after the new adapter is in place.
            pageIndicator.setViewPager(viewPager)
        }


    private fun applyCardStyle() {
        setCardBackgroundColor(context.getThemeColor(R.attr.colorCardTint))
        cardElevation = 0f
        radius = context.resources.getDimension(R.dimen.ym_spaceL)
    }

    private val viewPager: ViewPager2
        get() = findViewById(R.id.image_view_pager)

    private val bookmarkIconLayout: View
        get() = findViewById(R.id.bookmark_icon_layout)

    private val bookmarkIconView: IconVectorSmallView
        get() = findViewById(R.id.bookmark_icon_view)

    private val pageIndicator: CirclePageIndicator
        get() = findViewById(R.id.page_indicator)

    /**
     * Returns whatever setBookmarkEnabled last stored in the icon's enabled flag.
     */
    fun isBookmarked() = bookmarkIconView.isEnabled

    fun setBookmarkEnabled(value: Boolean) {
        if (value) {
            // The description names the action a tap would take, so an enabled bookmark reads as a
            // removal.
            bookmarkIconView.contentDescription =
                context.getString(R.string.shopping_card_medium_remove_from_wishlist)
        } else {
            bookmarkIconView.contentDescription =
                context.getString(R.string.shopping_card_medium_add_to_wishlist)
        }

        bookmarkIconView.isEnabled = value
    }

    fun setPagerIndicatorVisible(isVisible: Boolean) {
        pageIndicator.setVisible(isVisible)
    }

}
