/*
 * Supplies a new TmxProfiler on every get call and needs no inputs.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.tmx.TmxProfiler;

import x7.d_2;
import x7.i;

public final class TmxProvider implements d_2 {

    public TmxProvider(CommonModule commonModule) {
    }

    public
    @Override
    Object get() {
        return i.f(
                new TmxProfiler());
    }
}
