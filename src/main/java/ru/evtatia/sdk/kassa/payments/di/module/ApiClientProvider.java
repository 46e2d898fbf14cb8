/*
 * Supplies the API client on demand. Each get() pulls three values from the stored providers,
 * casts them and passes them to the static CommonModule.provideApiClient, then returns what i.f
 * gives back for the result.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpSettings;

import x7.d_2;
import x7.i;
import x7.j_2;

/**
 * {@link CommonModule#provideApiClient}
 */
public final class ApiClientProvider
        implements d_2 {

    public final j_2 httpProvider;
    public final j_2 okHttpProvider;
    public final j_2 failuresProvider;

    public ApiClientProvider(CommonModule commonModule,
                             j_2 httpProvider,
                             j_2 okHttpProvider,
                             j_2 failuresProvider) {
        this.httpProvider = httpProvider;
        this.okHttpProvider = okHttpProvider;
        this.failuresProvider = failuresProvider;
    }

    /**
     * Nothing is built in the constructor, and the dependencies are resolved only when get runs. A
     * provider yielding the wrong type therefore fails here with ClassCastException rather than at
     * wiring time.
     */
    public
    @Override
    Object get() {
        return i.f(
                CommonModule.provideApiClient(
                        (HttpSettings) httpProvider.get(),
                        (OkHttpClient) okHttpProvider.get(),
                        (ApiFailureMapper) failuresProvider.get()));
    }
}
