package ru.evtatia.sdk.gui.widgetV2.image

import android.content.Context
import android.util.AttributeSet
import ru.evtatia.sdk.gui.gui.R

/**
 * A vector icon on a circle of the accent colour; its callers tint it with the inverse colour.
 */
open class IconVectorPrimaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IconVectorView(context, attrs, defStyleAttr) {

    init {
        imageView.setBackgroundResource(R.drawable.gui_icon_primary_background)
        val inset = resources.getDimensionPixelSize(R.dimen.ym_spaceXS)
        imageView.setPadding(inset, inset, inset, inset)
    }
}
