package ru.evtatia.sdk.gui.utils.extensions

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE, so a hidden view takes no room.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.setVisible(visible: Boolean) = if (visible) show() else hide()

fun View.getDimensionPixelSize(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * A ripple of [color] over the view's content, bounded by the view.
 */
fun View.setRippleColor(@ColorInt color: Int) {
    foreground = RippleDrawable(ColorStateList.valueOf(color), null, ColorDrawable(Color.WHITE))
}

/**
 * Null or empty text hides the view.
 */
fun TextView.setTextOrHide(value: CharSequence?) {
    text = value
    setVisible(!value.isNullOrEmpty())
}
