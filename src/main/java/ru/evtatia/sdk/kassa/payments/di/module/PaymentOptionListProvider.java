/*
 * Provides a PaymentOptionsHolder for the payment option list.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionsHolder;

import x7.d_2;
import x7.i;

public final class PaymentOptionListProvider implements d_2 {

    public PaymentOptionListProvider(PaymentsModule paymentsModule) {
    }

    public
    @Override
    Object get() {
        // A new holder is created on every call to get.
        return i.f(new PaymentOptionsHolder());
    }
}
