/*
 * Each get call reads a TwoFaApi from the stored source and hands it, with the stored module, to
 * the static provideAuthenticatorRepository. It returns the checked repository, and nothing is
 * cached.
 */
package ru.evtatia.sdk.two_fa.di;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import provision.InstanceSource;

import ru.evtatia.sdk.two_fa.api.TwoFaApi;
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository;

/**
 * Turns the TwoFaApi from twoFaApiProvider into an AuthenticatorRepository through the module.
 */
public final class TwoFaModule_ProvideAuthenticatorRepositoryFactory implements ObjectFactory {
    private final TwoFaModule module;
    private final InstanceSource twoFaApiProvider;

    public TwoFaModule_ProvideAuthenticatorRepositoryFactory(TwoFaModule twoFaModule, InstanceSource twoFaApiProvider) {
        this.module = twoFaModule;
        this.twoFaApiProvider = twoFaApiProvider;
    }

    public static TwoFaModule_ProvideAuthenticatorRepositoryFactory create(TwoFaModule twoFaModule, InstanceSource twoFaApiProvider) {
        return new TwoFaModule_ProvideAuthenticatorRepositoryFactory(twoFaModule, twoFaApiProvider);
    }

    /**
     * This method can be used without a factory instance. The module's result goes through
     * ProvisionChecks.checkProvided before it is returned.
     */
    public static AuthenticatorRepository provideAuthenticatorRepository(TwoFaModule twoFaModule, TwoFaApi twoFaApi) {
        return ProvisionChecks.checkProvided(twoFaModule.provideAuthenticatorRepository(twoFaApi));
    }

    @Override
    public AuthenticatorRepository get() {
        // A source that yields something other than a TwoFaApi fails the cast before the module is
        // called.
        return provideAuthenticatorRepository(this.module, (TwoFaApi) this.twoFaApiProvider.get());
    }
}
