/*
 * Bundles three module objects and eight provider handles into one holder that the constructor
 * fills once; the handles are then only read through the public final fields, and nothing in this
 * class reads them itself.
 */
package ru.evtatia.sdk.kassa.payments.di;

import ru.evtatia.sdk.kassa.payments.di.module.AppModule;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentModule;

import x7.d_2;
import x7.j_2;

public final class PaymentsDependencies {

    public final AppModule appModule;
    public final j_2 secureProvider;
    public final j_2 httpProvider;
    /**
     * Typed d_2 rather than j_2 like its sibling provider fields, so only a d_2 value fits here.
     */
    public final d_2 sessionProvider;
    public final j_2 apiProvider;
    public final j_2 paymentProvider;
    public final j_2 tmxProvider;
    public final ConfirmationModule confirmationModule;
    public final j_2 bankListProvider;
    public final j_2 optionListProvider;
    public final PaymentModule paymentModule;

    /**
     * The parameters come in a different order from the field declarations, and seven of them
     * share type j_2. Swapping two j_2 arguments at a call site compiles without error and
     * silently stores each provider under the wrong field.
     */
    public PaymentsDependencies(AppModule appModule,
                                d_2 sessionProvider,
                                j_2 httpProvider,
                                j_2 secureProvider,
                                j_2 apiProvider,
                                j_2 paymentProvider,
                                j_2 tmxProvider,
                                ConfirmationModule confirmationModule,
                                j_2 bankListProvider,
                                PaymentModule paymentModule,
                                j_2 optionListProvider) {
        this.appModule = appModule;
        this.sessionProvider = sessionProvider;
        this.httpProvider = httpProvider;
        this.secureProvider = secureProvider;
        this.apiProvider = apiProvider;
        this.paymentProvider = paymentProvider;
        this.tmxProvider = tmxProvider;

        this.confirmationModule = confirmationModule;
        this.bankListProvider = bankListProvider;
        this.paymentModule = paymentModule;
        this.optionListProvider = optionListProvider;
    }
}
