/*
 * Each get call reads an AuthenticatorRepository from the stored source and passes it, with the
 * stored module, to the static provideEntryPointInteractor. The interactor is returned after
 * ProvisionChecks.checkProvided. Nothing is cached, so each call asks the source and the module
 * again.
 */
package ru.evtatia.sdk.two_fa.di;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import provision.InstanceSource;

import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor;
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository;

public final class TwoFaModule_ProvideEntryPointInteractorFactory implements ObjectFactory {
    private final InstanceSource authenticatorRepositoryProvider;
    private final TwoFaModule module;

    public TwoFaModule_ProvideEntryPointInteractorFactory(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        this.module = twoFaModule;
        this.authenticatorRepositoryProvider = authenticatorRepositoryProvider;
    }

    /**
     * Static creator that takes the same arguments, in the same order, as the constructor.
     */
    public static TwoFaModule_ProvideEntryPointInteractorFactory create(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        return new TwoFaModule_ProvideEntryPointInteractorFactory(twoFaModule, authenticatorRepositoryProvider);
    }

    public static EntryPointInteractor provideEntryPointInteractor(TwoFaModule twoFaModule, AuthenticatorRepository authenticatorRepository) {
        return ProvisionChecks.checkProvided(twoFaModule.provideEntryPointInteractor(authenticatorRepository));
    }

    @Override
    public EntryPointInteractor get() {
        // A source that yields a value other than a repository fails the cast before the module
        // runs.
        return provideEntryPointInteractor(this.module, (AuthenticatorRepository) this.authenticatorRepositoryProvider.get());
    }
}
