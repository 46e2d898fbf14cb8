/*
 * Shows an inverse sticker image that is chosen once, at construction. The choice comes from the
 * sticker type attribute and, for cashback and offer stickers, from the language of the first
 * configured locale.
 */
package ru.evtatia.sdk.gui.widgetV2.sticker

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.ConfigurationCompat

import ru.evtatia.sdk.gui.gui.R

class StickerInverseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        val array = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ym_StickerView, defStyleAttr, 0
        )
        val type = array.getInt(
            R.styleable.ym_StickerView_ym_sticker_type,
            StickerViewType.CASHBACK.ordinal
        )
        // Recycled once the type has been read; nothing else in the array is used afterwards.
        array.recycle()
        setImageResource(getStickerDrawable(type))
    }

    private fun getStickerDrawable(stickerType: Int): Int {
        // Null when the locale list is empty, which falls through to the English branch.
        val languageCode = ConfigurationCompat.getLocales(resources.configuration)[0]?.language
        // Any ordinal outside the enum falls through to the English cashback drawable.
        return when (stickerType) {
            // Only en and ru have their own art; any other language uses the English drawable.
            StickerViewType.CASHBACK.ordinal -> when (languageCode) {
                "en" -> R.drawable.ic_sticker_cashback_inverse_en
                "ru" -> R.drawable.ic_sticker_cashback_inverse_ru
                else -> R.drawable.ic_sticker_cashback_inverse_en
            }
            StickerViewType.OFFER.ordinal -> when (languageCode) {
                "en" -> R.drawable.ic_sticker_offer_inverse_en
                "ru" -> R.drawable.ic_sticker_offer_inverse_ru
                else -> R.drawable.ic_sticker_offer_inverse_en
            }
            // Credit and percent stickers have a single drawable that does not depend on language.
            StickerViewType.CREDIT.ordinal -> R.drawable.ic_sticker_credit_inverse
            StickerViewType.PERCENT.ordinal -> R.drawable.ic_sticker_percent_inverse
            else -> R.drawable.ic_sticker_cashback_inverse_en
        }
    }
}
