/*
 * Each get call reads an AuthenticatorRepository from the stored source and passes it, with the
 * stored module, to the static provideSmsConfirmInteractor. The interactor is returned after
 * ProvisionChecks.checkProvided. No instance is cached, so repeated calls ask the source and the
 * module again.
 */
package ru.evtatia.sdk.two_fa.di;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import provision.InstanceSource;

import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository;
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor;

public final class TwoFaModule_ProvideSmsConfirmInteractorFactory implements ObjectFactory {
    private final InstanceSource authenticatorRepositoryProvider;
    private final TwoFaModule module;

    public TwoFaModule_ProvideSmsConfirmInteractorFactory(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        this.module = twoFaModule;
        this.authenticatorRepositoryProvider = authenticatorRepositoryProvider;
    }

    /**
     * Static creator that takes the same arguments, in the same order, as the constructor.
     */
    public static TwoFaModule_ProvideSmsConfirmInteractorFactory create(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        return new TwoFaModule_ProvideSmsConfirmInteractorFactory(twoFaModule, authenticatorRepositoryProvider);
    }

    public static SmsConfirmInteractor provideSmsConfirmInteractor(TwoFaModule twoFaModule, AuthenticatorRepository authenticatorRepository) {
        return ProvisionChecks.checkProvided(twoFaModule.provideSmsConfirmInteractor(authenticatorRepository));
    }

    @Override
    public SmsConfirmInteractor get() {
        // A source that yields a value other than a repository fails the cast before the module
        // runs.
        return provideSmsConfirmInteractor(this.module, (AuthenticatorRepository) this.authenticatorRepositoryProvider.get());
    }
}
