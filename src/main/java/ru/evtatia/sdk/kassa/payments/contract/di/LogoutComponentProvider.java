/*
 * Builds the logout repository on demand by resolving twelve stored providers and passing their
 * values to ContractModule.provideLogoutRepository. The constructor only records the providers, so
 * no context, storage, secure-store or profiler object is created until get() runs. Each
 * provider's position in the call decides the type it is cast to, and the field named dependency
 * supplies the PaymentAuthStorage argument.
 */
package ru.evtatia.sdk.kassa.payments.contract.di;

import android.content.Context;

import i7.i_2;
import i7.j_2;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.http.HttpClientFactory;
import ru.evtatia.sdk.kassa.payments.payment.PaymentComponent;
import ru.evtatia.sdk.kassa.payments.payment.PaymentStorage;
import ru.evtatia.sdk.kassa.payments.paymentAuth.PaymentAuthStorage;
import ru.evtatia.sdk.kassa.payments.secure.AuthStorage;
import ru.evtatia.sdk.kassa.payments.secure.SecureKeyStore;
import ru.evtatia.sdk.kassa.payments.secure.SecureSessionStorage;
import ru.evtatia.sdk.kassa.payments.secure.SecureStorage;
import ru.evtatia.sdk.kassa.payments.secure.SecureVerifier;
import ru.evtatia.sdk.kassa.payments.tmx.TmxProfiler;

import u8.a_2;

public final class LogoutComponentProvider implements i7.d_2 {
    public final i7.d_2 contextProvider;
    public final a_2 httpClientProvider;
    public final a_2 paymentProvider;
    public final a_2 authProvider;
    public final j_2 dependency;
    public final a_2 tmxProvider;
    public final i7.d_2 paymentParametersProvider;
    public final a_2 secureProvider;
    public final a_2 secureSessionProvider;
    public final a_2 secureKeyProvider;
    public final a_2 secureVerifierProvider;
    public final a_2 paymentComponentProvider;

    /**
     * The module argument is not stored; get() uses the static ContractModule method instead. The
     * twelve providers are kept in parameter order, and the order must stay matched with the
     * argument list in get(), because moving one changes which cast it meets.
     */
    public LogoutComponentProvider(ContractModule module, i7.d_2 contextProvider, a_2 httpClientProvider, a_2 paymentProvider, a_2 authProvider, j_2 dependency, a_2 tmxProvider, i7.d_2 paymentParametersProvider, a_2 secureProvider, a_2 secureSessionProvider, a_2 secureKeyProvider, a_2 secureVerifierProvider, a_2 paymentComponentProvider) {
        this.contextProvider = contextProvider;
        this.httpClientProvider = httpClientProvider;
        this.paymentProvider = paymentProvider;
        this.authProvider = authProvider;
        this.dependency = dependency;
        this.tmxProvider = tmxProvider;
        this.paymentParametersProvider = paymentParametersProvider;
        this.secureProvider = secureProvider;
        this.secureSessionProvider = secureSessionProvider;
        this.secureKeyProvider = secureKeyProvider;
        this.secureVerifierProvider = secureVerifierProvider;
        this.paymentComponentProvider = paymentComponentProvider;
    }

    @Override
    public Object get() {
        // Each call resolves every provider again, from context through paymentComponentProvider,
        // and casts each value to the type at its position. A value of the wrong type throws
        // ClassCastException before the repository is built, and any provider that fails stops the
        // whole call.
        return i_2.e(ContractModule.provideLogoutRepository((Context) contextProvider.get(), (HttpClientFactory) httpClientProvider.get(), (PaymentStorage) paymentProvider.get(), (AuthStorage) authProvider.get(), (PaymentAuthStorage) dependency.get(), (TmxProfiler) tmxProvider.get(), (PaymentParameters) paymentParametersProvider.get(), (SecureStorage) secureProvider.get(), (SecureSessionStorage) secureSessionProvider.get(), (SecureKeyStore) secureKeyProvider.get(), (SecureVerifier) secureVerifierProvider.get(), (PaymentComponent) paymentComponentProvider.get()));
    }
}
