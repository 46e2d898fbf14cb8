/*
 * Bridges the network SDK's initialization callbacks into a suspended coroutine by resuming it
 * with a success or failure initialization result.
 */
package com.yandex.mobile.ads.mediation.maticoo;

import com.monetization.ads.mediation.base.initialize.MediatedAdapterInitializationResult;

import kotlinx.coroutines.CancellableContinuation;

public final class InitializationCallback implements LoadCallback {
    public final CancellableContinuation continuation;

    public InitializationCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess() {
        MediatedAdapterInitializationResult result = MediatedAdapterInitializationResult.Success.INSTANCE;
        // Resuming a continuation twice throws. The isActive check drops a second callback, or one
        // that arrives after the coroutine was cancelled.
        if (continuation.isActive()) {
            // A successful Result is represented by the value itself.
            continuation.resumeWith(result);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // The SDK's code and message are passed unchanged into the failure result.
        MediatedAdapterInitializationResult result = new MediatedAdapterInitializationResult.Failure(
                code,
                message
        );
        if (continuation.isActive()) {
            continuation.resumeWith(result);
        }
    }
}
