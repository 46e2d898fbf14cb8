/*
 * Wires the core object graph in one constructor. It takes module objects, the Android Context,
 * test parameters and a shop id, and wraps those three plain values with e.a. Each service
 * provider is built by passing a new provider object, with the modules and already built providers
 * it needs, to c_2.c. Statements follow dependency order: the token provider comes first because
 * five network providers take it, the secure store, storage, cipher and key providers feed the
 * auth provider, and config, crypto and payment auth feed the API client. Other components, such
 * as ConfirmationComponent, then read the public fields.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import android.content.Context;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.config.ConfigModule;
import ru.evtatia.sdk.kassa.payments.config.ConfigProvider;
import ru.evtatia.sdk.kassa.payments.di.module.ApiClientProvider;
import ru.evtatia.sdk.kassa.payments.di.module.ApiFailuresProvider;
import ru.evtatia.sdk.kassa.payments.di.module.ApiProvider;
import ru.evtatia.sdk.kassa.payments.di.module.AuthProvider;
import ru.evtatia.sdk.kassa.payments.di.module.CacheProvider;
import ru.evtatia.sdk.kassa.payments.di.module.CheckoutProvider;
import ru.evtatia.sdk.kassa.payments.di.module.CommonModule;
import ru.evtatia.sdk.kassa.payments.di.module.CryptoProvider;
import ru.evtatia.sdk.kassa.payments.di.module.HttpClientProvider;
import ru.evtatia.sdk.kassa.payments.di.module.HttpProvider;
import ru.evtatia.sdk.kassa.payments.di.module.HttpStackProvider;
import ru.evtatia.sdk.kassa.payments.di.module.IoModule;
import ru.evtatia.sdk.kassa.payments.di.module.MainModule;
import ru.evtatia.sdk.kassa.payments.di.module.NetworkModule;
import ru.evtatia.sdk.kassa.payments.di.module.OwnerC;
import ru.evtatia.sdk.kassa.payments.di.module.OwnerCModule;
import ru.evtatia.sdk.kassa.payments.di.module.OwnerU;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentAuthProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentSessionFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentStateProvider;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentsModule;
import ru.evtatia.sdk.kassa.payments.di.module.RepositoryProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SecureCipherProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SecureKeyProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SecureModule;
import ru.evtatia.sdk.kassa.payments.di.module.SecureStorageProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SecureStoreProvider;
import ru.evtatia.sdk.kassa.payments.di.module.SessionModule;
import ru.evtatia.sdk.kassa.payments.di.module.SessionProvider;
import ru.evtatia.sdk.kassa.payments.di.module.TmxModule;
import ru.evtatia.sdk.kassa.payments.di.module.TmxProvider;
import ru.evtatia.sdk.kassa.payments.di.module.TokenModule;
import ru.evtatia.sdk.kassa.payments.di.module.TokenProvider;
import ru.evtatia.sdk.kassa.payments.di.module.TokenSessionProvider;

import x7.c_2;
import x7.d_2;
import x7.e;
import x7.j_2;

public final class MainComponent {

    public final MainModule mainModule;
    /**
     * The raw Context and test parameters are kept as given, alongside the provider versions made
     * from them in the constructor.
     */
    public final Context context;
    public final TestParameters testParameters;
    /**
     * Not passed through c_2.c. The same PaymentSessionFactory instance is handed directly to the
     * secure store, auth and OwnerC providers.
     */
    public final PaymentSessionFactory paymentSessionModule;
    public final d_2 contextProvider;
    public final d_2 testParametersProvider;
    public final d_2 shopIdProvider;

    public final j_2 apiFailuresProvider;
    public final j_2 apiProvider;
    public final j_2 apiClientProvider;
    public final j_2 repositoryProvider;

    public final j_2 httpProvider;
    public final j_2 httpClientProvider;

    public final j_2 secureCipherProvider;
    public final j_2 secureKeyProvider;
    public final j_2 secureStorageProvider;
    public final j_2 secureStoreProvider;
    public final j_2 cryptoProvider;
    public final j_2 checkoutProvider;

    public final j_2 paymentProvider;

    public final j_2 configProvider;
    public final j_2 cacheProvider;
    public final j_2 tokenProvider;
    public final j_2 authProvider;
    public final j_2 paymentAuthProvider;
    public final j_2 tmxProvider;
    public final j_2 ownerCProvider;
    public final j_2 ownerUProvider;
    public final j_2 paymentStateProvider;
    public final j_2 paymentOptionProvider;
    public final j_2 paymentOptionListProvider;
    public final j_2 tokenSessionProvider;
    public final j_2 sessionProvider;
    public final j_2 httpStackProvider;

    /**
     * Names differ from types here. The TokenModule argument is called appModule and goes to
     * TokenProvider. The OwnerCModule argument is called ownerC and goes to OwnerC, and the field
     * ownerCProvider holds the result.
     */
    public MainComponent(MainModule mainModule,
                         SessionModule sessionModule,
                         PaymentsModule paymentsModule,
                         NetworkModule networkModule,
                         IoModule ioModule,
                         CommonModule commonModule,
                         ConfigModule configModule,
                         SecureModule secureModule,
                         TmxModule tmxModule,
                         TokenModule appModule,
                         OwnerCModule ownerC,
                         Context context,
                         TestParameters testParameters,
                         String shopId) {

        this.context = context;
        this.mainModule = mainModule;
        this.testParameters = testParameters;

        // Context, test parameters and shop id are the only inputs passed to e.a. Every j_2 field
        // comes from c_2.c instead.
        this.contextProvider = e.a(context);
        // Built first among the c_2.c providers because the session, token session, repository,
        // HTTP and API providers all take it.
        this.tokenProvider = c_2.c(new TokenProvider(appModule, contextProvider));
        this.sessionProvider = c_2.c(new SessionProvider(networkModule, tokenProvider));
        this.testParametersProvider = e.a(testParameters);
        // Cache construction needs both the context and the test parameters, so it sits after
        // testParametersProvider.
        this.cacheProvider = c_2.c(
                new CacheProvider(
                        commonModule,
                        contextProvider,
                        testParametersProvider
                )
        );
        // The payment state provider just below and the payment option provider further down both
        // receive this same handle.
        this.paymentProvider = c_2.c(new PaymentProvider(paymentsModule));
        this.paymentStateProvider = c_2.c(new PaymentStateProvider(paymentsModule, paymentProvider));
        this.tokenSessionProvider = c_2.c(new TokenSessionProvider(networkModule, tokenProvider));
        this.httpClientProvider = c_2.c(new HttpClientProvider(commonModule, this.contextProvider));

        this.repositoryProvider = c_2.c(
                new RepositoryProvider(
                        networkModule,
                        tokenProvider
                )
        );
        // A plain object built from the session module, context and test parameters. It must exist
        // before the secure store provider and the auth provider that take it.
        this.paymentSessionModule = new PaymentSessionFactory(
                sessionModule,
                contextProvider,
                testParametersProvider
        );
        this.secureStoreProvider = c_2.c(new SecureStoreProvider(secureModule, paymentSessionModule));

        this.httpProvider = c_2.c(new HttpProvider(networkModule, tokenProvider));

        // Secure storage takes the HTTP provider, so httpProvider is assigned first.
        this.secureStorageProvider =
                c_2.c(
                        new SecureStorageProvider(
                                secureModule,
                                contextProvider,
                                httpProvider
                        )
                );


        // The cipher and key providers take the same store and storage pair in that order,
        // matching the casts to SecureStore and SecureStorage in their get methods.
        this.secureCipherProvider =
                c_2.c(new SecureCipherProvider(secureModule,
                secureStoreProvider, secureStorageProvider));

        this.secureKeyProvider =
                c_2.c(new SecureKeyProvider(secureModule, secureStoreProvider, secureStorageProvider));

        // Combines the TMX module, the session factory and the cipher and key providers. The
        // OwnerC, payment auth and checkout providers all depend on it, so it precedes them.
        this.authProvider =
                c_2.c(new AuthProvider(
                        tmxModule,
                        paymentSessionModule,
                        secureCipherProvider,
                        secureKeyProvider
                ));

        this.ownerCProvider = c_2.c(new OwnerC(ownerC, authProvider, paymentSessionModule, testParametersProvider));

        this.apiProvider =
                c_2.c(new ApiProvider(networkModule, tokenProvider));
        this.httpStackProvider =
                c_2.c(new HttpStackProvider(ioModule, contextProvider, testParametersProvider));
        this.apiFailuresProvider =
                c_2.c(new ApiFailuresProvider(commonModule));
        // Config takes the context, API provider, test parameters, HTTP stack and failure mapping,
        // and crypto is built from it next, so these four inputs must already be assigned.
        this.configProvider =
                c_2.c(
                        new ConfigProvider(
                                configModule,
                                contextProvider,
                                apiProvider,
                                testParametersProvider,
                                httpStackProvider,
                                apiFailuresProvider
                        )
                );
        this.cryptoProvider =
                c_2.c(
                        new CryptoProvider(
                                ioModule,
                                testParametersProvider,
                                configProvider
                        )
                );
        // Wrapped here, just before payment auth, its first reader; checkout reads it too.
        this.shopIdProvider = e.a(shopId);

        this.paymentAuthProvider =
                c_2.c(
                        new PaymentAuthProvider(
                                ioModule,
                                contextProvider,
                                testParametersProvider,
                                shopIdProvider,
                                authProvider
                        )
                );

        // Arguments are positional. The crypto, payment auth and failure providers land in
        // ApiClientProvider fields named httpProvider, okHttpProvider and failuresProvider, and
        // its get casts them to HttpSettings, OkHttpClient and ApiFailureMapper. These providers
        // must therefore yield those types, or get throws ClassCastException.
        this.apiClientProvider =
                c_2.c(new ApiClientProvider(
                        commonModule,
                        cryptoProvider,
                        paymentAuthProvider,
                        apiFailuresProvider
                ));

        // Of the fields built above, these four providers need only paymentProvider and the
        // context, so their order among themselves does not matter.
        this.paymentOptionProvider = c_2.c(new PaymentOptionProvider(paymentsModule, paymentProvider));
        this.paymentOptionListProvider = c_2.c(new PaymentOptionListProvider(paymentsModule));
        this.tmxProvider = c_2.c(new TmxProvider(commonModule));
        this.ownerUProvider = c_2.c(new OwnerU(commonModule, contextProvider));

        // Receives the same five inputs as PaymentAuthProvider, with ioModule first.
        this.checkoutProvider =
                c_2.c(
                        new CheckoutProvider(
                                ioModule,
                                contextProvider,
                                testParametersProvider,
                                shopIdProvider,
                                authProvider
                        )
                );
    }
}
