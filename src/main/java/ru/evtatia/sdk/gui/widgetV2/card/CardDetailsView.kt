/*
 * Draws a fixed-size, flat, transparent card that can show a bank logo, a masked card number, an
 * expiry date and a loading spinner. Each child is created the first time its property gets a
 * non-null value and is found again later through its view tag. A null value removes that child.
 * setCardViewModel is the main entry point: it stores the background type and expiry description
 * before assigning the number and date, because the label setters read those fields. onMeasure
 * ignores the parent's constraints and always uses the card dimensions.
 */
package ru.evtatia.sdk.gui.widgetV2.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.core.widget.TextViewCompat
import ru.evtatia.sdk.gui.gui.R
import ru.evtatia.sdk.gui.utils.extensions.getDimensionPixelSize as dimenPixelSize
import ru.evtatia.sdk.gui.utils.extensions.setVisible
import ru.evtatia.sdk.gui.widget.text.TextBodyView

class CardDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    var cardNumber: CharSequence? = null
        set(value) {
            field = value
            if (value != null) {
                val view = findViewWithTag<TextBodyView>(TAG_CARD_NUMBER) ?: TextBodyView(context).apply {
                    tag = TAG_CARD_NUMBER
                    // The style is chosen only when the label is created, so a later change of
                    // backgroundType does not restyle an existing label.
                    if (backgroundType == BackgroundType.LIGHT) {
                        TextViewCompat.setTextAppearance(this, R.style.Cards_Text_Body_Medium_CardDetails)
                    } else {
                        TextViewCompat.setTextAppearance(this, R.style.Cards_Text_Body_Medium_CardDetails_Inverse)
                    }
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                    params.setMargins(0, 0, dimenPixelSize(R.dimen.ym_spaceS), 0)
                    addView(this, params)
                }
                // For example, " 1234 5678 9012 3456" shows "•• 3456" and passes "3 4 5 6" into
                // the description string.
                view.text = CardNumberFormatter.maskCardNumber(value.toString())
                // the last digits are separated by spaces for the content description
                view.contentDescription = view.context.getString(
                    R.string.info_card_image_number,
                    CardNumberFormatter.lastFourDigits(value.toString()).toList().joinToString(" ")
                )
            } else {
                removeView(findViewWithTag(TAG_CARD_NUMBER))
            }
        }

    var cardExpiryDate: String? = null
        set(value) {
            field = value
            if (value != null) {
                val view = findViewWithTag<TextBodyView>(TAG_CARD_EXPIRY_DATE) ?: TextBodyView(context).apply {
                    tag = TAG_CARD_EXPIRY_DATE
                    if (backgroundType == BackgroundType.LIGHT) {
                        TextViewCompat.setTextAppearance(this, R.style.Cards_Text_Body_Medium_CardDetails)
                    } else {
                        TextViewCompat.setTextAppearance(this, R.style.Cards_Text_Body_Medium_CardDetails_Inverse)
                    }
                    // Replaces the size from the text appearance with the caption size, which the
                    // resources already give in pixels, so COMPLEX_UNIT_PX takes it as it is.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.ym_text_caption1).toFloat()
                    )
                    val space = dimenPixelSize(R.dimen.ym_spaceS)
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                    )
                    // The start and bottom margins both use ym_spaceS, which places the date in
                    // the bottom-start corner.
                    params.setMargins(space, 0, 0, space)
                    addView(this, params)
                }
                view.text = value
                // Unlike the text style, the description is rebuilt on every assignment from the
                // current expiryDescription.
                view.contentDescription =
                    view.context.getString(R.string.info_card_image_expiry_date, expiryDescription)
            } else {
                removeView(findViewWithTag(TAG_CARD_EXPIRY_DATE))
            }
        }

    /**
     * Set only by setCardViewModel, and null until then.
     */
    private var expiryDescription: String? = null

    /**
     * Colors only labels that already exist, so labels created later keep the color from their
     * text appearance; null leaves the current colors unchanged.
     */
    var textColor: Int? = null
        set(value) {
            field = value
            if (value != null) {
                (findViewWithTag<View>(TAG_CARD_NUMBER) as? TextBodyView)?.setTextColor(value)
                (findViewWithTag<View>(TAG_CARD_EXPIRY_DATE) as? TextBodyView)?.setTextColor(value)
            }
        }

    var progress: Boolean = false
        set(value) {
            field = value
            // The first assignment creates and adds the indeterminate bar even when the value is
            // false; after that, only its visibility changes.
            val bar = findViewWithTag<ProgressBar>(TAG_PROGRESS) ?: ProgressBar(context).apply {
                tag = TAG_PROGRESS
                isIndeterminate = true
                addView(
                    this,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                )
            }
            bar.setVisible(value)
        }

    /**
     * Pixel sizes are read once from dimension resources in init and are used by onMeasure and the
     * logo layout.
     */
    private val cardWidth: Int
    private val cardHeight: Int
    private val bankLogoHeight: Int
    /**
     * Starts as DARK, so new labels get the inverse style until setCardViewModel changes it.
     */
    private var backgroundType: BackgroundType

    init {
        cardWidth = resources.getDimensionPixelSize(R.dimen.cards_card_width)
        cardHeight = resources.getDimensionPixelSize(R.dimen.cards_card_height)
        bankLogoHeight = resources.getDimensionPixelSize(R.dimen.cards_card_bank_logo_height)

        // The card draws no shadow and no fill of its own; ym_radiusS sets its corner radius.
        cardElevation = 0f
        background = ColorDrawable(Color.TRANSPARENT)
        radius = context.resources.getDimension(R.dimen.ym_radiusS)

        backgroundType = BackgroundType.DARK
    }

    fun setCardViewModel(model: CardViewModel) {
        // The type and the description come first: the text views read them when they are made.
        backgroundType = model.backgroundType
        expiryDescription = model.expiryDescription
        setBankLogoImage(model.bankLogo)
        cardNumber = model.cardNumber
        cardExpiryDate = model.expiryDate
    }

    private fun setBankLogoImage(value: Drawable?) {
        fun getBankLogoView(): ImageView? = findViewWithTag(TAG_BANK_LOGO)
        // A non-null drawable goes into the reused or newly made logo view, and null removes that
        // view.
        value?.apply {
            (getBankLogoView() ?: ImageView(context).apply {
                tag = TAG_BANK_LOGO
                // The width wraps the content and the height is fixed at bankLogoHeight; FIT_START
                // keeps the logo at the top-start of that box.
                scaleType = ImageView.ScaleType.FIT_START
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    bankLogoHeight,
                    Gravity.TOP or Gravity.START
                )
                val space = resources.getDimensionPixelOffset(R.dimen.ym_spaceXS)
                params.setMargins(space, space, 0, 0)
                addView(this, params)
            }).setImageDrawable(this)
        } ?: run {
            removeView(getBankLogoView())
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both specs are EXACTLY, so the card always measures cardWidth by cardHeight whatever the
        // parent offers, and its children are measured within that size.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY)
        )
    }

    companion object {

        /**
         * These tags identify the children created on demand, and findViewWithTag matches them by
         * equality, so each tag must be distinct.
         */
        private const val TAG_BANK_LOGO = "TAG.BANK_LOGO_ICON"
        private const val TAG_CARD_NUMBER = "TAG.CARD_NUMBER_TEXT"
        private const val TAG_CARD_EXPIRY_DATE = "TAG.CARD_EXPIRY_DATE"
        private const val TAG_PROGRESS = "TAG.PROGRESS"
    }
}
