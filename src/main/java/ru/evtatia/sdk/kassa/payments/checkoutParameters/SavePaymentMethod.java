package ru.evtatia.sdk.kassa.payments.checkoutParameters;

/**
 * Сохранение способа оплаты для следующих платежей.
 */
public enum SavePaymentMethod {
    ON,
    OFF
}
