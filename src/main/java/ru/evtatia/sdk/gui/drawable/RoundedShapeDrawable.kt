package ru.evtatia.sdk.gui.drawable

import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable

/**
 * A pill: a rectangle whose corner radius is half its height, filled with [colors] by state.
 */
class RoundedShapeDrawable(colors: ColorStateList) : GradientDrawable() {

    init {
        setColor(colors)
    }

    override fun onBoundsChange(r: Rect) {
        super.onBoundsChange(r)
        cornerRadius = r.height() / 2f
    }
}
