/*
 * Provides PaymentDataHolder objects; MainComponent passes this provider to the payment state and
 * payment option providers.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.payment.PaymentDataHolder;

import x7.d_2;
import x7.i;

public final class PaymentProvider implements d_2 {

    public PaymentProvider(PaymentsModule paymentsModule) {
    }

    @Override
    public Object get() {
        return i.f(
                new PaymentDataHolder());
    }
}
