/*
 * Builds the confirmation-stage object graphs from an already constructed MainComponent: an SBP
 * confirmation factory, a SberPay confirmation factory, an API session chain and a bank list
 * factory. The constructor assembles each chain eagerly by nesting provider objects, innermost
 * first. Each chain draws network pieces (API client, crypto, payment auth, failure mapping, token
 * session) from MainComponent's fields. The sbpApiProvider chain is built before bankListProvider
 * because the bank list factory receives it.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import ru.evtatia.sdk.kassa.payments.confirmation.sberpay.SberPayConfirmationAssistedFactory;
import ru.evtatia.sdk.kassa.payments.confirmation.sberpay.SberPayConfirmationDelegateFactory;
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationAssistedFactory;
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationDelegateFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ApiModule;
import ru.evtatia.sdk.kassa.payments.di.module.ApiServiceProvider;
import ru.evtatia.sdk.kassa.payments.di.module.ApiSessionModule;
import ru.evtatia.sdk.kassa.payments.di.module.ApiSessionProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentConfirmationModule;
import ru.evtatia.sdk.kassa.payments.di.module.SberPayConfirmationRepositoryProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SberPayConfirmationUseCaseProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SbpConfirmationRepositoryProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SbpConfirmationUseCaseProvider;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListAssistedFactory;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListDelegateFactory;

import x7.c_2;
import x7.d_2;
import x7.e;
import x7.j_2;

public final class ConfirmationComponent {

    /**
     * Kept so callers can reach the parent graph. The constructor reads five of its provider
     * fields, so it must be fully constructed before it is passed in.
     */
    public final MainComponent mainComponent;

    public final d_2 sbpConfirmation;
    public final d_2 sberPayConfirmation;
    public final j_2 sbpApiProvider;
    public final d_2 bankListProvider;

    public ConfirmationComponent(MainComponent mainComponent,
                                 ApiModule apiModule,
                                 PaymentConfirmationModule sbpModule) {
        this.mainComponent = mainComponent;

        // Built from the inside out: a repository provider fed by sbpModule and the main API
        // client goes to c_2.c, a use-case provider over that goes to c_2.c again, then a delegate
        // factory and an assisted factory wrap it, and the result goes to e.a.
        sbpConfirmation = e.a(
                new SbpConfirmationAssistedFactory(
                        new SbpConfirmationDelegateFactory(
                                c_2.c(
                                        new SbpConfirmationUseCaseProvider(
                                                sbpModule,
                                                c_2.c(
                                                        new SbpConfirmationRepositoryProvider(
                                                                sbpModule,
                                                                mainComponent.apiClientProvider
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );

        // Same shape as the SBP chain, with the same sbpModule and API client but SberPay classes.
        // It constructs its own repository and use-case provider objects rather than sharing the
        // SBP ones.
        sberPayConfirmation = e.a(
                new SberPayConfirmationAssistedFactory(
                        new SberPayConfirmationDelegateFactory(
                                c_2.c(
                                        new SberPayConfirmationUseCaseProvider(
                                                sbpModule,
                                                c_2.c(
                                                        new SberPayConfirmationRepositoryProvider(
                                                                sbpModule,
                                                                mainComponent.apiClientProvider
                                                        )
                                                )
                                        )
                                )
                        )
                )
        );

        // Three layers share apiModule. ApiServiceProvider gets the same crypto, payment-auth and
        // failure providers that MainComponent passes to ApiClientProvider. ApiSessionProvider
        // combines that service with the main API client, and ApiSessionModule wraps the session.
        sbpApiProvider = c_2.c(
                new ApiSessionModule(
                        apiModule,
                        c_2.c(
                                new ApiSessionProvider(
                                        apiModule,
                                        c_2.c(
                                                new ApiServiceProvider(
                                                        apiModule,
                                                        mainComponent.cryptoProvider,
                                                        mainComponent.paymentAuthProvider,
                                                        mainComponent.apiFailuresProvider
                                                )
                                        ),
                                        mainComponent.apiClientProvider
                                )
                        )
                )
        );


        // Must stay below the sbpApiProvider assignment because it reads that field; it also reads
        // the token session provider from MainComponent.
        bankListProvider = e.a(
                new BankListAssistedFactory(
                        new BankListDelegateFactory(
                                mainComponent.tokenSessionProvider,
                                sbpApiProvider
                        )
                )
        );
    }
}
