/*
 * Builds a config service on demand by pulling five inputs from stored providers and handing them
 * to ConfigModule.provideConfigService. The constructor only keeps the providers, so nothing is
 * resolved until get() runs.
 */
package ru.evtatia.sdk.kassa.payments.config;

import android.content.Context;

import i7.i_2;
import i7.j_2;

import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.failures.FailureMapper;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.metrics.MetricsReporter;

public final class ConfigServiceProvider implements i7.d_2 {
    public final i7.d_2 contextProvider;
    public final u8.a_2 metricsProvider;
    public final i7.d_2 testParametersProvider;
    public final u8.a_2 httpClientProvider;
    public final j_2 failureMapperProvider;

    /**
     * The module argument is not stored; get() calls the static ConfigModule method instead.
     */
    public ConfigServiceProvider(ConfigModule module, i7.d_2 contextProvider, u8.a_2 metricsProvider, i7.d_2 testParametersProvider, u8.a_2 httpClientProvider, j_2 failureMapperProvider) {
        this.contextProvider = contextProvider;
        this.metricsProvider = metricsProvider;
        this.testParametersProvider = testParametersProvider;
        this.httpClientProvider = httpClientProvider;
        this.failureMapperProvider = failureMapperProvider;
    }

    @Override
    public Object get() {
        // Each get() call asks all five providers again, in argument order. If a provider yields
        // an object of the wrong type, the matching cast throws ClassCastException before the
        // module is called.
        return i_2.e(ConfigModule.provideConfigService((Context) contextProvider.get(), (MetricsReporter) metricsProvider.get(), (TestParameters) testParametersProvider.get(), (OkHttpClient) httpClientProvider.get(), (FailureMapper) failureMapperProvider.get()));
    }
}
