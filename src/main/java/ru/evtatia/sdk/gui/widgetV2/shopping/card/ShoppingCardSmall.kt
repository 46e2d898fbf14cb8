/*
 * Builds a small shopping card with a title and one picture slot that shows either a tinted icon
 * or a plain image. Construction inflates the layout and sets the card and ripple colors. It then
 * reads styled attributes: the icon type picks which icon view is created and added to the root,
 * then title, icon and image are applied in that order. The icon and image setters share the slot,
 * so a non-null value shows its own view and hides the other. Measuring reuses the width spec for
 * the height.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.setRippleColor as applyRippleColor
import ru.evtatia.sdk.gui.utils.extensions.getDimensionPixelSize
import ru.evtatia.sdk.gui.utils.extensions.getDrawable as getDrawableFrom
import ru.evtatia.sdk.gui.utils.extensions.getThemeColor
import ru.evtatia.sdk.gui.utils.extensions.hide
import ru.evtatia.sdk.gui.utils.extensions.show
import ru.evtatia.sdk.gui.utils.properties.ValueDelegate
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorPrimaryView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorView

class ShoppingCardSmall @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShoppingCardBaseSmall(context, attrs, defStyleAttr) {

    /**
     * Created and attached by createIconView during construction; the icon setter writes to it, so
     * icon must not be set before that call.
     */
    private lateinit var iconImageView: AbstractIconImageView

    /**
     * Looked up again on every access rather than cached; these getters only resolve after init
     * has inflated the layout.
     */
    private val imageImageView: ImageView
        get() = findViewById(R.id.shopping_card_image)

    private val root: ConstraintLayout
        get() = findViewById(R.id.root)

    private val titleTextView: TextView
        get() = findViewById(R.id.shopping_card_title)

    var title: CharSequence? by ValueDelegate { titleTextView }

    var icon: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                iconImageView.image = value
                imageImageView.hide()
                iconImageView.show()
            } else {
                // Only the icon view is hidden; the image view keeps whatever visibility it
                // already had.
                iconImageView.hide()
            }
        }

    var image: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                imageImageView.setImageDrawable(value)
                iconImageView.hide()
                imageImageView.show()
            } else {
                imageImageView.hide()
            }
        }

    init {
        inflate(context, R.layout.view_shopping_card_small, this)
        setCardBackgroundColor(context.getThemeColor(R.attr.colorCardTint))
        applyRippleColor(ContextCompat.getColor(context, R.color.color_ripple))
        // The typed array is recycled in finally, so it is released even if applying an attribute
        // throws.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.ym_ShoppingCard, defStyleAttr, 0)
        try {
            applyAttributes(array)
        } finally {
            array.recycle()
        }
    }

    private fun createIconView(iconType: Int) {
        // Unknown icon types leave the icon view uninitialized
        when (iconType) {
            ShoppingCardSmallIconViewType.PRIMARY.ordinal -> {
                iconImageView = IconVectorPrimaryView(context).also {
                    it.imageTintColor = ColorStateList.valueOf(
                        ContextCompat.getColor(context, R.color.color_type_inverse)
                    )
                }
            }
            ShoppingCardSmallIconViewType.VECTOR.ordinal ->
                iconImageView = IconVectorView(context)
        }
        root.addView(iconImageView)
        // Both sides use image_size, so the icon view is square, with equal margins on every side,
        // and it is pinned to the root's bottom-end corner.
        val width = getDimensionPixelSize(R.dimen.image_size)
        val height = getDimensionPixelSize(R.dimen.image_size)
        val params = ConstraintLayout.LayoutParams(width, height).apply {
            val margin = getDimensionPixelSize(R.dimen.shopping_card_small_padding)
            setMargins(margin, margin, margin, margin)
            bottomToBottom = root.id
            endToEnd = root.id
        }
        iconImageView.layoutParams = params
        iconImageView.requestLayout()
    }

    private fun applyAttributes(array: TypedArray) {
        // Falls back to the PRIMARY ordinal when the attribute is absent, so a default card gets
        // the vector icon tinted with the inverse color.
        val iconType = array.getInt(
            R.styleable.ym_ShoppingCard_ym_shopping_card_icon_type,
            ShoppingCardSmallIconViewType.PRIMARY.ordinal
        )
        // Must come before the icon assignment below, which writes to the lateinit view created
        // here.
        createIconView(iconType)
        title = array.getString(R.styleable.ym_ShoppingCard_ym_shopping_card_title)
        icon = array.getDrawableFrom(context, R.styleable.ym_ShoppingCard_ym_shopping_card_icon)
        // Applied after icon, so when both attributes are given the image is shown and the icon is
        // hidden.
        image = array.getDrawableFrom(context, R.styleable.ym_ShoppingCard_ym_shopping_card_image)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both dimensions, so the height is measured under the same
        // constraints as the width; an exact width spec gives a square card.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
