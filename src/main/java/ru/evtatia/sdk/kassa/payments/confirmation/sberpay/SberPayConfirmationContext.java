/*
 * Keeps one instance source, fixed at construction, for SberPay confirmation code to read.
 */
package ru.evtatia.sdk.kassa.payments.confirmation.sberpay;

public final class SberPayConfirmationContext {

    public final provision.InstanceSource dependency;

    public SberPayConfirmationContext(provision.InstanceSource dependency) {
        this.dependency = dependency;
    }
}
