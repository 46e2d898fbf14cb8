/*
 * Wraps one SberPayConfirmationContext in a final field, so its dependency is reached through that
 * context.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sberpay;

public final class SberPayConfirmationHolder {

    public final SberPayConfirmationContext context;

    public SberPayConfirmationHolder(SberPayConfirmationContext context) {
        this.context = context;
    }
}
