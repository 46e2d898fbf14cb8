/*
 * Supplies the unbind ViewModel. Each get call reads Metrics and an UnbindInteractor from the two
 * stored sources, hands them to the static UnbindModule.createViewModel, and returns the result
 * after ProvisionChecks.checkProvided.
 */
package ru.evtatia.sdk.kassa.payments.unbind.di;

import androidx.lifecycle.ViewModel;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import provision.InstanceSource;

import ru.evtatia.sdk.kassa.payments.metrics.Metrics;
import ru.evtatia.sdk.kassa.payments.unbind.impl.UnbindInteractor;

public final class UnbindViewModelFactory implements ObjectFactory {
    public final InstanceSource metricsProvider;
    public final InstanceSource unbindInteractorProvider;

    public UnbindViewModelFactory(UnbindModule unbindModule, InstanceSource metricsProvider, InstanceSource unbindInteractorProvider) {
        this.metricsProvider = metricsProvider;
        this.unbindInteractorProvider = unbindInteractorProvider;
    }

    @Override
    public final Object get() {
        // The sources are read in argument order, metrics first, on every call, so nothing is
        // cached here. A source that yields the wrong type fails its cast before createViewModel
        // runs.
        return (ViewModel) ProvisionChecks.checkProvided(UnbindModule.createViewModel((Metrics) this.metricsProvider.get(), (UnbindInteractor) this.unbindInteractorProvider.get()));
    }
}
