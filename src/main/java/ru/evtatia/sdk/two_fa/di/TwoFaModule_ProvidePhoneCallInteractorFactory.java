/*
 * Each get call reads an AuthenticatorRepository from the stored source and passes it, with the
 * stored module, to the static providePhoneCallInteractor. The interactor is returned after
 * ProvisionChecks.checkProvided. No result is cached, so repeated calls ask the source and the
 * module again.
 */
package ru.evtatia.sdk.two_fa.di;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import provision.InstanceSource;

import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor;
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository;

public final class TwoFaModule_ProvidePhoneCallInteractorFactory implements ObjectFactory {
    private final InstanceSource authenticatorRepositoryProvider;
    private final TwoFaModule module;

    public TwoFaModule_ProvidePhoneCallInteractorFactory(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        this.module = twoFaModule;
        this.authenticatorRepositoryProvider = authenticatorRepositoryProvider;
    }

    /**
     * Static creator that takes the same arguments, in the same order, as the constructor.
     */
    public static TwoFaModule_ProvidePhoneCallInteractorFactory create(TwoFaModule twoFaModule, InstanceSource authenticatorRepositoryProvider) {
        return new TwoFaModule_ProvidePhoneCallInteractorFactory(twoFaModule, authenticatorRepositoryProvider);
    }

    public static PhoneCallInteractor providePhoneCallInteractor(TwoFaModule twoFaModule, AuthenticatorRepository authenticatorRepository) {
        return ProvisionChecks.checkProvided(twoFaModule.providePhoneCallInteractor(authenticatorRepository));
    }

    @Override
    public PhoneCallInteractor get() {
        // A source that yields a value other than a repository fails the cast before the module
        // runs.
        return providePhoneCallInteractor(this.module, (AuthenticatorRepository) this.authenticatorRepositoryProvider.get());
    }
}
