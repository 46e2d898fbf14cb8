/*
 * Turns the SDK's init callback into a suspend result and records success in the shared state.
 * Only a success sets the initialized flag, so after a failure the next caller tries again.
 * InitializeAndLoadTask runs this inside a coroutine and then continues the load on success or
 * reports the failure's code and message.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import android.content.Context
import com.maticoo.sdk.ad.utils.error.Error
import com.maticoo.sdk.core.InitCallback
import com.maticoo.sdk.core.MaticooAds
import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock

/**
 * Initializes the Maticoo SDK once per process. Callers that come while it runs wait on the
 * state's mutex and then find it initialized.
 */
class AdInitializer(private val state: MaticooInitState) {

    /**
     * The app key is read from the local extras under "appKey"; a missing key passes null on to
     * the SDK.
     */
    suspend fun initialize(context: Context, localExtras: Map<String, String>) =
        initialize(context, localExtras[ParamsParser.APP_KEY])

    suspend fun initialize(context: Context, appKey: String?): MediatedAdapterInitializationResult =
        state.mutex.withLock {
            // Checked under the lock, so callers queued behind a successful init return at once
            // without calling the SDK.
            if (state.initialized.get()) return@withLock MediatedAdapterInitializationResult.Success
            // Suspends, still holding the mutex, until InitializationCallback resumes the
            // continuation from the SDK's callback.
            val result = suspendCancellableCoroutine<MediatedAdapterInitializationResult> { continuation ->
                val callback = InitializationCallback(continuation)
                MaticooAds.init(context, appKey, object : InitCallback {
                    override fun onSuccess() = callback.onSuccess()
                    override fun onFail(error: Error) = callback.onFailure(error.code, error.message)
                })
            }
            // A failure leaves the flag clear, so a later call tries again.
            if (result is MediatedAdapterInitializationResult.Success) state.initialized.set(true)
            result
        }
}

/**
 * Coroutine body of a load: initializes the SDK, then continues the load through the callback.
 */
class InitializeAndLoadTask(
    private val state: MaticooInitState,
    private val callback: LoadCallback,
    private val activity: Activity,
    private val appKey: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (val result = AdInitializer(state).initialize(activity, appKey)) {
            is MediatedAdapterInitializationResult.Success -> callback.onSuccess()
            is MediatedAdapterInitializationResult.Failure -> callback.onLoadFailed(result.code, result.message)
        }
    }
}
