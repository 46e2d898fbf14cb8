/*
 * Yields a DefaultApiFailureMapper built on the object mapper from JacksonBaseObjectMapperKt,
 * without using any injected input.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.api.JacksonBaseObjectMapperKt;
import ru.evtatia.sdk.kassa.payments.api.failures.DefaultApiFailureMapper;

import x7.d_2;
import x7.i;

public final class ApiFailuresProvider
        implements d_2 {

    public ApiFailuresProvider(CommonModule commonModule) {
    }

    /**
     * Each call to get constructs a fresh mapper object.
     */
    public
    @Override
    Object get() {
        return i.f(
                new DefaultApiFailureMapper(
                        JacksonBaseObjectMapperKt.getJacksonBaseObjectMapper()));
    }
}
