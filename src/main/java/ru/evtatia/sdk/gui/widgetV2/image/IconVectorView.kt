/*
 * Shows the drawable with CENTER_INSIDE: a larger vector is scaled down to fit gui_icon_size,
 * while a smaller one keeps its own size, centred.
 */
package ru.evtatia.sdk.gui.widgetV2.image

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import ru.evtatia.sdk.gui.gui.R

/**
 * A vector icon of gui_icon_size, not scaled up.
 */
open class IconVectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_size) {

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }
}
