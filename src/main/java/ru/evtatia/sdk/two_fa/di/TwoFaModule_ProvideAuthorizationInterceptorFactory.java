/*
 * Each get call reads a Config from the stored source and asks the module for an
 * AuthorizationInterceptor, then returns whatever the module gives.
 */
package ru.evtatia.sdk.two_fa.di;

import injection.ObjectFactory;

import org.jetbrains.annotations.Nullable;

import provision.InstanceSource;

import ru.evtatia.sdk.two_fa.Config;
import ru.evtatia.sdk.two_fa.net.interceptor.AuthorizationInterceptor;

public final class TwoFaModule_ProvideAuthorizationInterceptorFactory implements ObjectFactory {
    private final InstanceSource configProvider;
    private final TwoFaModule module;

    public TwoFaModule_ProvideAuthorizationInterceptorFactory(TwoFaModule twoFaModule, InstanceSource configProvider) {
        this.module = twoFaModule;
        this.configProvider = configProvider;
    }

    public static TwoFaModule_ProvideAuthorizationInterceptorFactory create(TwoFaModule twoFaModule, InstanceSource configProvider) {
        return new TwoFaModule_ProvideAuthorizationInterceptorFactory(twoFaModule, configProvider);
    }

    /**
     * Unlike the sibling factories, this one returns the module's result without
     * ProvisionChecks.checkProvided. The result is marked Nullable, so callers must handle a null
     * interceptor.
     */
    @Nullable
    public static AuthorizationInterceptor provideAuthorizationInterceptor(TwoFaModule twoFaModule, Config config) {
        return twoFaModule.provideAuthorizationInterceptor(config);
    }

    @Override
    @Nullable
    public AuthorizationInterceptor get() {
        // The Config cast happens before the module is called, so a source of the wrong type fails
        // at that point.
        return provideAuthorizationInterceptor(this.module, (Config) this.configProvider.get());
    }
}
