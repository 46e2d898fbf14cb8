/*
 * Fills the tip's two icon containers with image views made by overridable factory methods, and
 * exposes their drawables as leftIcon and rightIcon. The views are created in setupChildViews,
 * which the base constructor calls before it applies attributes. The lateinit fields are therefore
 * already set when the icon attributes are read.
 */
package ru.evtatia.sdk.gui.widgetV2.tip

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.setVisible
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconImageView

open class TipDoubleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractTipDoubleImageView(context, attrs, defStyleAttr) {

    private lateinit var leftImageView: AbstractIconImageView

    private lateinit var rightImageView: AbstractIconImageView

    var leftIcon: Drawable?
        get() = leftImageView.image
        set(value) = leftIconContainer.setVisible(value != null).also { leftImageView.image = value }

    var rightIcon: Drawable?
        get() = rightImageView.image
        set(value) = rightIconContainer.setVisible(value != null).also { rightImageView.image = value }

    override fun applyAttributes(array: TypedArray) {
        // Read straight from the TypedArray; an absent attribute gives null, which hides that
        // container.
        leftIcon = array.getDrawable(R.styleable.ym_TipView_ym_tip_left_icon)
        rightIcon = array.getDrawable(R.styleable.ym_TipView_ym_tip_right_icon)
        super.applyAttributes(array)
    }

    override fun setupChildViews() {
        super.setupChildViews()
        leftImageView = createLeftImageView()
        rightImageView = createRightImageView()
        leftIconContainer.addView(leftImageView)
        rightIconContainer.addView(rightImageView)
    }

    protected open fun createLeftImageView(): AbstractIconImageView = IconImageView(context)
    protected open fun createRightImageView(): AbstractIconImageView = IconImageView(context)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Both image views follow the card's enabled state, along with the message.
        leftImageView.isEnabled = enabled
        rightImageView.isEnabled = enabled
    }
}
