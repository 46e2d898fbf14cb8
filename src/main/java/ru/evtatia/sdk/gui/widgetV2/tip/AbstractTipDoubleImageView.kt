/*
 * Provides a card with a message and two icon containers, left and right, and leaves the icon
 * contents to subclasses. Construction calls three overridable hooks in a fixed order: inflate the
 * layout, set up child views, then read style attributes. The lazy view lookups therefore resolve
 * only after inflation, and subclass child setup is finished before attributes are applied.
 * Attributes set the background and ripple colors, message appearance, text, enabled state and a
 * max line count, and the enabled state is mirrored onto the message view.
 */
package ru.evtatia.sdk.gui.widgetV2.tip

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getThemeColor
import ru.evtatia.sdk.gui.utils.extensions.setRippleColor
import ru.evtatia.sdk.gui.widget.BaseCardView
import ru.evtatia.sdk.gui.widget.text.TextBodyView

abstract class AbstractTipDoubleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCardView(context, attrs, defStyleAttr) {

    /**
     * These lazy lookups resolve on first use, which must come after inflateLayout has run.
     */
    private val messageView: TextBodyView by lazy { findViewById<TextBodyView>(R.id.message) }

    protected val leftIconContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.left_icon_container) }

    protected val rightIconContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.right_icon_container) }

    var background: Int = context.getThemeColor(R.attr.colorCardTint)
        set(@ColorInt value) {
            field = value
            applyBackground(
                value,
                ContextCompat.getColor(context, R.color.color_ripple)
            )
        }

    /**
     * The initializer value is stored without running the setter, so it is not applied to the
     * message until the property is assigned.
     */
    var messageAppearance: Int = R.style.Text_Body_Medium
        set(value) {
            field = value
            // Resources.ID_NULL is 0, which is what applyAttributes passes when no appearance
            // attribute is set; in that case the message keeps its layout style.
            if (value != Resources.ID_NULL) {
                TextViewCompat.setTextAppearance(messageView, value)
            }
        }

    var message: CharSequence?
        get() = messageView.text
        set(value) {
            messageView.text = value
        }

    init {
        inflateLayout()
        setupChildViews()
        readStyleAttributes(attrs, defStyleAttr)
    }

    private fun applyBackground(@ColorInt bg: Int, @ColorInt ripple: Int) {
        setCardBackgroundColor(bg)
        setRippleColor(ripple)
    }

    fun setLeftIconClickListener(listener: () -> Unit) {
        leftIconContainer.setOnClickListener { listener() }
    }

    fun setRightIconClickListener(listener: () -> Unit) {
        rightIconContainer.setOnClickListener { listener() }
    }

    protected open fun inflateLayout() {
        inflate(context, R.layout.ym_tip_double_icon, this)
    }

    /**
     * Two passes are needed because maxLines comes from a different styleable; a missing value
     * means no line limit.
     */
    protected open fun readStyleAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.ym_TipView, defStyleAttr, 0).run {
            applyAttributes(this)
            recycle()
        }
        context.theme.obtainStyledAttributes(attrs, R.styleable.TextInputView, defStyleAttr, 0).run {
            messageView.maxLines = getInt(R.styleable.TextInputView_android_maxLines, Int.MAX_VALUE)
            recycle()
        }
    }

    protected open fun applyAttributes(array: TypedArray) {
        applyBackground(
            array.getColor(
                R.styleable.ym_TipView_ym_tip_background_color,
                context.getThemeColor(R.attr.colorCardTint)
            ),
            array.getColor(
                R.styleable.ym_TipView_ym_tip_background_ripple_color,
                ContextCompat.getColor(context, R.color.color_ripple)
            )
        )

        messageAppearance = array.getResourceId(R.styleable.ym_TipView_ym_tip_message_text_appearance, 0)
        message = array.getString(R.styleable.ym_TipView_ym_tip_message)
        // Enabled defaults to true, and the assignment goes through the setEnabled override below.
        isEnabled = array.getBoolean(R.styleable.ym_TipView_ym_tip_enabled, true)
    }

    protected open fun setupChildViews() {
        // no implementation
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        messageView.isEnabled = enabled
    }
}
