package ru.evtatia.sdk.gui.widget.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import ru.evtatia.sdk.gui.gui.R

/**
 * Text in the Gui.Text.Caption2 style, unless the XML, its style or defStyleAttr give other values.
 */
open class TextCaption2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr, R.style.Gui_Text_Caption2)
