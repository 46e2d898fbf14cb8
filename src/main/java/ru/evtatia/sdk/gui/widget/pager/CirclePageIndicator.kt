/*
 * Draws one dot for each page of a ViewPager2 and redraws them when another page is selected.
 * setViewPager moves the page callback from any previous pager to the new one, then requests
 * layout and drawing, because the dot count comes from the pager's adapter. Until a pager with an
 * adapter is set, pageCount is 0, so the view wants zero width and draws no dots.
 */
package ru.evtatia.sdk.gui.widget.pager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import ru.evtatia.sdk.gui.gui.R

/**
 * A row of dots, one for each page of the pager given to [setViewPager]; the dot of the current page
 * has the accent colour.
 */
class CirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager2? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = resources.getDimension(R.dimen.gui_indicator_radius)
    private val onPageChange = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) = invalidate()
    }

    private val pageCount: Int
        get() = viewPager?.adapter?.itemCount ?: 0

    fun setViewPager(pager: ViewPager2) {
        // Unregistering first stops a replaced pager from still redrawing this view.
        viewPager?.unregisterOnPageChangeCallback(onPageChange)
        viewPager = pager
        pager.registerOnPageChangeCallback(onPageChange)
        requestLayout()
        invalidate()
    }

    /**
     * For example, 3 pages with radius 5 ask for 45 by 10 pixels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // each dot takes three radii: its diameter and a radius of space
        setMeasuredDimension(
            resolveSize((pageCount * 3 * radius).toInt(), widthMeasureSpec),
            resolveSize((2 * radius).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val current = viewPager?.currentItem ?: 0
        // For example, with width 100, radius 5 and 3 pages, the dots span (9 - 1) * 5 = 40. Start
        // is (100 - 40) / 2 + 5 = 35, so the centres fall at 35, 50 and 65 and the row runs from
        // 30 to 70, centred.
        val start = (width - (pageCount * 3 - 1) * radius) / 2 + radius
        for (page in 0 until pageCount) {
            paint.color = ContextCompat.getColor(context, if (page == current) R.color.gui_accent else R.color.gui_disabled)
            canvas.drawCircle(start + page * 3 * radius, height / 2f, radius, paint)
        }
    }
}
