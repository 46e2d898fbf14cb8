package ru.evtatia.sdk.gui.widgetV2.image

import android.content.Context
import android.util.AttributeSet
import ru.evtatia.sdk.gui.gui.R

/**
 * An icon of gui_icon_small_size.
 */
open class SmallIconImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractIconImageView(context, attrs, defStyleAttr, R.dimen.gui_icon_small_size)
