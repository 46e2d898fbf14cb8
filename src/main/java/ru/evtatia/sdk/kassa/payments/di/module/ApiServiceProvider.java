/*
 * Supplies the API service on demand, in the same shape as the API client provider. get reads
 * three stored providers, casts their values and hands them to the static
 * ApiModule.provideApiService, then returns what i.f gives back for the result.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import okhttp3.OkHttpClient;

import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpSettings;

import x7.d_2;
import x7.i;
import x7.j_2;

/**
 * {@link ApiModule#provideApiService}
 */
public final class ApiServiceProvider
        implements d_2 {

    public final j_2 httpProvider;
    public final j_2 okHttpProvider;
    public final j_2 failuresProvider;

    public ApiServiceProvider(ApiModule apiModule,
                              j_2 httpProvider,
                              j_2 okHttpProvider,
                              j_2 failuresProvider) {
        this.httpProvider = httpProvider;
        this.okHttpProvider = okHttpProvider;
        this.failuresProvider = failuresProvider;
    }

    /**
     * ConfirmationComponent feeds crypto, payment-auth and failure providers into these positions.
     * They must produce HttpSettings, OkHttpClient and ApiFailureMapper, or the casts throw
     * ClassCastException.
     */
    public
    @Override
    Object get() {
        return i.f(
                ApiModule.provideApiService(
                        (HttpSettings) httpProvider.get(),
                        (OkHttpClient) okHttpProvider.get(),
                        (ApiFailureMapper) failuresProvider.get()));
    }
}
