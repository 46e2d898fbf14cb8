/*
 * Shared initialization state for the network SDK: a background IO coroutine scope for init work,
 * a mutex to serialize that work, and an initialized flag.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import com.maticoo.sdk.core.MaticooAds;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class MaticooInitState {
    public final CoroutineScope scope;
    public final Mutex mutex;
    public final AtomicBoolean initialized;

    public MaticooInitState() {
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        // The mutex is created unlocked.
        this.mutex = MutexKt.Mutex(false);
        // The flag starts true when the SDK reports it was already initialized before this object
        // was created.
        this.initialized = new AtomicBoolean(MaticooAds.isInit());
    }
}
