package ru.evtatia.sdk.gui.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.drawable.RoundedShapeDrawable
import ru.evtatia.sdk.gui.gui.R

/**
 * A short label on a rounded background, unless the style or XML gives one.
 */
open class TagButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (background == null) {
            background = roundedBackground(context) { state -> RoundedShapeDrawable(state) }
        }
    }
}

/**
 * The background of tag buttons: [create] makes it of the colours by state (R.color.gui_tag_background).
 */
fun roundedBackground(context: Context, create: (ColorStateList) -> Drawable): Drawable =
    create(ContextCompat.getColorStateList(context, R.color.gui_tag_background)!!)
