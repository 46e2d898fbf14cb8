/*
 * Each get call reads an AuthenticatorRepository from the stored source and passes it, with the
 * stored module, to the static provideEmailConfirmInteractor. The interactor is returned after
 * ProvisionChecks.checkProvided. No instance is cached, so repeated calls ask the source and the
 * module again.
 */
package ru.evtatia.sdk.two_fa.di;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import provision.InstanceSource;

import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractor;
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository;

public final class TwoFaModule_ProvideEmailConfirmInteractorFactory implements ObjectFactory {
    private final InstanceSource authenticatorRepositoryProvider;
    private final TwoFaModule module;

    public TwoFaModule_ProvideEmailConfirmInteractorFactory(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        this.module = twoFaModule;
        this.authenticatorRepositoryProvider = authenticatorRepositoryProvider;
    }

    /**
     * Static creator that takes the same arguments, in the same order, as the constructor.
     */
    public static TwoFaModule_ProvideEmailConfirmInteractorFactory create(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        return new TwoFaModule_ProvideEmailConfirmInteractorFactory(twoFaModule, authenticatorRepositoryProvider);
    }

    public static EmailConfirmInteractor provideEmailConfirmInteractor(TwoFaModule twoFaModule, AuthenticatorRepository authenticatorRepository) {
        return ProvisionChecks.checkProvided(twoFaModule.provideEmailConfirmInteractor(authenticatorRepository));
    }

    @Override
    public EmailConfirmInteractor get() {
        // A source that yields a value other than a repository fails the cast before the module
        // runs.
        return provideEmailConfirmInteractor(this.module, (AuthenticatorRepository) this.authenticatorRepositoryProvider.get());
    }
}
