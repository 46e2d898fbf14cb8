/*
 * Reduces a card number to its last four characters after trimming, optionally behind a two-dot
 * mask; shorter input is kept whole.
 */
package ru.evtatia.sdk.gui.widgetV2.card

object CardNumberFormatter {

    private const val MASK_DOT = "••"
    private const val LAST_FOUR_DIGITS = 4

    fun maskCardNumber(cardNumber: String): String {
        return "$MASK_DOT ${cardNumber.trim().takeLast(LAST_FOUR_DIGITS)}"
    }

    fun lastFourDigits(cardNumber: String): String {
        return cardNumber.trim().takeLast(LAST_FOUR_DIGITS)
    }

}
