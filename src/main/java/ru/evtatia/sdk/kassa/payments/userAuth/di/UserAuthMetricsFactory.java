/*
 * Builds a new UserAuthAnalytics on every get call, from no inputs, and passes it through
 * ProvisionChecks.checkProvided before returning it.
 */
package ru.evtatia.sdk.kassa.payments.userAuth.di;

import injection.ObjectFactory;
import injection.ProvisionChecks;

import ru.evtatia.sdk.kassa.payments.metrics.UserAuthAnalytics;

public final class UserAuthMetricsFactory implements ObjectFactory {
    public UserAuthMetricsFactory(UserAuthModule userAuthModule) {
    }

    @Override
    public final Object get() {
        return (UserAuthAnalytics) ProvisionChecks.checkProvided(new UserAuthAnalytics());
    }
}
