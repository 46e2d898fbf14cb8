package ru.evtatia.sdk.gui.widgetV2.card

import android.graphics.drawable.Drawable

/**
 * What [CardDetailsView] shows of a bank card. [expiryDescription] is the expiry date as it is read
 * out, and [backgroundType] is the kind of card background that the text is drawn on.
 */
data class CardViewModel(
    val cardNumber: CharSequence?,
    val expiryDate: String?,
    val expiryDescription: String?,
    val bankLogo: Drawable?,
    val backgroundType: BackgroundType
)
