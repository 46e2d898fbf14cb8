/*
 * Supplies the user-auth ViewModel. Each get call pulls eight dependencies from the stored
 * sources, casts each one to its expected type, and hands them to the static
 * UserAuthModule.createViewModel. The result is returned after ProvisionChecks.checkProvided.
 * Nothing is cached here, so every call asks each source again.
 */
package ru.evtatia.sdk.kassa.payments.userAuth.di;

import androidx.lifecycle.ViewModel;

import injection.InstanceHolder;
import injection.ObjectFactory;
import injection.ProvisionChecks;

import provision.InstanceSource;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListModule;
import ru.evtatia.sdk.kassa.payments.metrics.Metrics;
import ru.evtatia.sdk.kassa.payments.payment.PaymentInteractor;
import ru.evtatia.sdk.kassa.payments.payment.PaymentMethodProvider;
import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListInteractor;
import ru.evtatia.sdk.kassa.payments.secure.SecureRepository;
import ru.evtatia.sdk.kassa.payments.tmx.TmxProfiler;
import ru.evtatia.sdk.kassa.payments.userAuth.UserAuthInteractor;

public final class UserAuthViewModelFactory implements ObjectFactory {
    public final InstanceSource metricsProvider;
    public final ObjectFactory paymentParametersProvider;
    public final InstanceSource tmxProfilerProvider;
    public final InstanceSource paymentInteractorProvider;
    public final InstanceSource secureRepositoryProvider;
    /**
     * The module itself is the source of the PaymentOptionListInteractor, and get is called on it
     * directly, like the other sources.
     */
    public final PaymentOptionListModule paymentOptionListModule;
    /**
     * This field is an InstanceHolder rather than an InstanceSource, but it is read the same way,
     * through get.
     */
    public final InstanceHolder userAuthInteractorProvider;
    public final InstanceSource paymentMethodProvider;

    public UserAuthViewModelFactory(UserAuthModule userAuthModule, InstanceSource metricsProvider, ObjectFactory paymentParametersProvider, InstanceSource tmxProfilerProvider, InstanceSource paymentInteractorProvider, InstanceSource secureRepositoryProvider, PaymentOptionListModule paymentOptionListModule, InstanceHolder userAuthInteractorProvider, InstanceSource paymentMethodProvider) {
        this.metricsProvider = metricsProvider;
        this.paymentParametersProvider = paymentParametersProvider;
        this.tmxProfilerProvider = tmxProfilerProvider;
        this.paymentInteractorProvider = paymentInteractorProvider;
        this.secureRepositoryProvider = secureRepositoryProvider;
        this.paymentOptionListModule = paymentOptionListModule;
        this.userAuthInteractorProvider = userAuthInteractorProvider;
        this.paymentMethodProvider = paymentMethodProvider;
    }

    @Override
    public final Object get() {
        // Arguments are evaluated left to right, so the sources are read in parameter order, from
        // metrics first to the payment method last. A source that yields the wrong type throws
        // ClassCastException before createViewModel runs.
        return (ViewModel) ProvisionChecks.checkProvided(UserAuthModule.createViewModel((Metrics) this.metricsProvider.get(), (PaymentParameters) this.paymentParametersProvider.get(), (TmxProfiler) this.tmxProfilerProvider.get(), (PaymentInteractor) this.paymentInteractorProvider.get(), (SecureRepository) this.secureRepositoryProvider.get(), (PaymentOptionListInteractor) this.paymentOptionListModule.get(), (UserAuthInteractor) this.userAuthInteractorProvider.get(), (PaymentMethodProvider) this.paymentMethodProvider.get()));
    }
}
