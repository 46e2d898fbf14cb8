/*
 * Shows a small, square shop card that fills one slot with either an icon view or a picture. The
 * second init block reads styled attributes. The icon type chooses which icon view class is
 * created and added to the root ConstraintLayout, and then the icon and image drawables go through
 * their setters. Setting a non-null drawable shows its own view and hides the other one, while
 * null hides only its own view. createIconView has to run before either setter, since both touch
 * iconImageView.
 */
package ru.evtatia.sdk.gui.widgetV2.shopping.card

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getDrawable
import ru.evtatia.sdk.gui.utils.extensions.getThemeColor
import ru.evtatia.sdk.gui.utils.extensions.hide
import ru.evtatia.sdk.gui.utils.extensions.setRippleColor as setRipple
import ru.evtatia.sdk.gui.utils.extensions.show
import ru.evtatia.sdk.gui.widgetV2.image.AbstractIconImageView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorPrimaryView
import ru.evtatia.sdk.gui.widgetV2.image.IconVectorView

class ShopCardContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShoppingCardBaseSmall(context, attrs, defStyleAttr) {

    /**
     * Assigned only in createIconView, and only for the PRIMARY and VECTOR ordinals; reading it
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var iconImageView: AbstractIconImageView

    init {
        View.inflate(context, R.layout.view_shop_card_content, this)

        setCardBackgroundColor(context.getThemeColor(R.attr.colorCardTint))
        setRipple(ContextCompat.getColor(context, R.color.color_ripple))
    }

    private fun createIconView(iconType: Int) {
        // The attribute holds an enum ordinal, so the int is compared against each ordinal in
        // turn.
        if (iconType == ShoppingCardSmallIconViewType.PRIMARY.ordinal) {
            // The primary variant is tinted with the inverse type colour through a single-colour
            // ColorStateList.
            iconImageView = IconVectorPrimaryView(context)
            (iconImageView as IconVectorPrimaryView).imageTintColor =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.color_type_inverse
                    )
                )
        } else if (iconType == ShoppingCardSmallIconViewType.VECTOR.ordinal) {
            iconImageView = IconVectorView(context)
        }
        // The view is added first and gets its layout params afterwards; requestLayout below makes
        // the new params take effect.
        root.addView(iconImageView)
        iconImageView.layoutParams =
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Insets are 2XS on the left and right and M on the top and bottom, so the icon
                // fills the root minus these margins.
                setMargins(
                    context.resources.getDimensionPixelSize(R.dimen.ym_space2XS),
                    context.resources.getDimensionPixelSize(R.dimen.ym_spaceM),
                    context.resources.getDimensionPixelSize(R.dimen.ym_space2XS),
                    context.resources.getDimensionPixelSize(R.dimen.ym_spaceM)
                )
            }
        iconImageView.requestLayout()
    }

    private fun readAttributes(a: TypedArray) = with(a) {
        // A missing icon-type attribute reads as 0 and is matched against the enum ordinals like
        // any other value.
        createIconView(getInt(R.styleable.ym_ShoppingCard_ym_shopping_card_icon_type , 0))
        icon = getDrawable(context, R.styleable.ym_ShoppingCard_ym_shopping_card_icon)
        image = getDrawable(context, R.styleable.ym_ShoppingCard_ym_shopping_card_image)
    }

    var icon: Drawable? = null
        set(value) {
            field = value
            iconImageView.let { imageView ->
                value?.let {
                    imageView.setImage(it)
                    // Only one of the two views is shown at a time, so a set icon hides the
                    // picture.
                    imageImageView.hide()
                    imageView.show()
                } ?: imageView.hide()
            }
        }

    var image: Drawable? = null
        set(value) {
            field = value
            imageImageView.let { imageView ->
                value?.let {
                    imageView.setImageDrawable(it)
                    // A set picture hides the icon view in the same way.
                    iconImageView.hide()
                    imageView.show()
                } ?: imageView.hide()
            }
        }

    var backroundColor: Int? = null
        set(value) {
            field = value
            // A null colour leaves the root background as it was.
            value?.let { root.setBackgroundColor(it) }
        }

    /**
     * Attributes are read after the property initializers above, which would otherwise reset the
     * fields that they set.
     */
    init {
        // No default style resource is passed, so values come from the XML attributes,
        // defStyleAttr and the theme; the array is recycled once it has been read.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ym_ShoppingCard,
            defStyleAttr,
            0
        ).apply { readAttributes(this); recycle() }
    }

    private val root: ConstraintLayout
        get() = findViewById(R.id.root)

    private val imageImageView: ImageView
        get() = findViewById(R.id.shopping_card_image)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed as both specs, so an exact 300 px width also asks for a 300 px
        // height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
