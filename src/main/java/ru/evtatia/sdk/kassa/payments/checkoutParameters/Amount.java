/*
 * Holds a payment amount as a BigDecimal value paired with its Currency. Both fields are final
 * with no setters, and the class is Serializable, so it can travel as a Serializable extra.
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Currency;

/**
 * Сумма платежа в валюте магазина.
 */
public final class Amount implements Serializable {

    private final BigDecimal value;
    private final Currency currency;

    public Amount(@NonNull BigDecimal value, @NonNull Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }
}
