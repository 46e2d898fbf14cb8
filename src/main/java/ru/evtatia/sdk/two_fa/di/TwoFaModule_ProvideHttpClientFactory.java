/*
 * Builds an OkHttpClient on each get call. It reads a Context, a Config and an
 * AuthorizationInterceptor from three stored sources and passes them, with the module, to the
 * static provideHttpClient. The client is returned after ProvisionChecks.checkProvided. Nothing is
 * cached, so each call asks every source and the module again.
 */
package ru.evtatia.sdk.two_fa.di;

import android.content.Context;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import okhttp3.OkHttpClient;

import provision.InstanceSource;

import ru.evtatia.sdk.two_fa.Config;
import ru.evtatia.sdk.two_fa.net.interceptor.AuthorizationInterceptor;

public final class TwoFaModule_ProvideHttpClientFactory implements ObjectFactory {
    private final InstanceSource configProvider;
    private final InstanceSource contextProvider;
    private final InstanceSource interceptorProvider;
    private final TwoFaModule module;

    /**
     * The parameters run context, config, interceptor, which differs from the field order; create
     * keeps this constructor order.
     */
    public TwoFaModule_ProvideHttpClientFactory(TwoFaModule twoFaModule, InstanceSource contextProvider, InstanceSource configProvider, InstanceSource interceptorProvider) {
        this.module = twoFaModule;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.interceptorProvider = interceptorProvider;
    }

    public static TwoFaModule_ProvideHttpClientFactory create(TwoFaModule twoFaModule, InstanceSource contextProvider, InstanceSource configProvider, InstanceSource interceptorProvider) {
        return new TwoFaModule_ProvideHttpClientFactory(twoFaModule, contextProvider, configProvider, interceptorProvider);
    }

    /**
     * Only the returned client is checked; the three inputs are passed on as given.
     */
    public static OkHttpClient provideHttpClient(TwoFaModule twoFaModule, Context context, Config config, AuthorizationInterceptor authorizationInterceptor) {
        return ProvisionChecks.checkProvided(twoFaModule.provideHttpClient(context, config, authorizationInterceptor));
    }

    @Override
    public OkHttpClient get() {
        return provideHttpClient(this.module, (Context) this.contextProvider.get(), (Config) this.configProvider.get(), (AuthorizationInterceptor) this.interceptorProvider.get());
    }
}
