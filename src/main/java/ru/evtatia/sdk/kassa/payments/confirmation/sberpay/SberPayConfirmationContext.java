package ru.evtatia.sdk.kassa.payments.confirmation.sberpay;

/**
 * Keeps the dependency exactly as passed; the field is final and unchecked.
 */
public final class SberPayConfirmationContext {

    public final i7.j_2 dependency;

    public SberPayConfirmationContext(i7.j_2 dependency) {
        this.dependency = dependency;
    }
}
