/*
 * Serves as a flat, rounded base card for medium shopping cards, whose height follows from their
 * width. onMeasure replaces the height spec with the width size times 1.72 and keeps the width's
 * mode: an exact width of 200 px gives an exact height of 344 px, and 201 px gives 345 px after
 * truncation. Subclasses inflate a layout that contains bookmarkLayout, and setBookmarkVisible
 * toggles it.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.setVisible
import ru.evtatia.sdk.gui.widget.BaseCardView

open class ShoppingCardBaseMedium @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCardView(context, attrs, defStyleAttr) {

    init {
        cardElevation = 0f
        radius = context.resources.getDimension(R.dimen.shopping_card_medium_corner_radius)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(
                (MeasureSpec.getSize(widthMeasureSpec) * SHOPPING_CARD_MEDIUM_HW_RATIO).toInt(),
                MeasureSpec.getMode(widthMeasureSpec)
            )
        )
    }


    /**
     * Looked up by id on each access, so it resolves only after a subclass has inflated a layout
     * with this id.
     */
    protected val bookmarkLayout: FrameLayout
        get() = findViewById(R.id.bookmarkLayout)


    fun setBookmarkVisible(value: Boolean) {
        bookmarkLayout.setVisible(value)
    }

    companion object {
        private const val SHOPPING_CARD_MEDIUM_HW_RATIO = 1.72
    }
}
