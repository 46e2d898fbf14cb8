package ru.evtatia.sdk.gui.widgetV2.image

import android.content.Context
import android.util.AttributeSet

/**
 * A vector icon of gui_icon_small_size.
 */
open class IconVectorSmallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SmallIconImageView(context, attrs, defStyleAttr)
