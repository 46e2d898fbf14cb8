/*
 * Clips the inner icon ImageView to an oval that fills its bounds, so the square icon shows as a
 * circle.
 */
package ru.evtatia.sdk.gui.widgetV2.image

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

/**
 * An image icon clipped to a circle.
 */
open class IconImageRoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IconImageView(context, attrs, defStyleAttr) {

    init {
        imageView.outlineProvider = object : ViewOutlineProvider() {
            // The outline is built from the view's current size each time it is asked for, so it
            // follows layout.
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        // Without this, the outline would only shape the shadow, not the drawn image.
        imageView.clipToOutline = true
    }
}
