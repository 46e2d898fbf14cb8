package ru.evtatia.sdk.kassa.payments.checkoutParameters;

/**
 * Способ оплаты. The checkout screen returns it as a Serializable extra; name() goes to the game.
 */
public enum PaymentMethodType {
    SBP,
    SBERBANK,
    BANK_CARD,
    YOO_MONEY
}
