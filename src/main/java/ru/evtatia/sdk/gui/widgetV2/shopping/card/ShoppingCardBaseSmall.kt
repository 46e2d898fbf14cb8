package ru.evtatia.sdk.gui.widgetV2.shopping.card

import android.content.Context
import android.util.AttributeSet
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.widget.BaseCardView

/**
 * The base of the small shopping cards: a flat card with rounded corners.
 */
open class ShoppingCardBaseSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCardView(context, attrs, defStyleAttr) {

    init {
        cardElevation = 0f
        radius = context.resources.getDimension(R.dimen.gui_shopping_card_small_corner_radius)
    }
}
