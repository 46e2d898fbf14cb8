/*
 * Suspends the calling coroutine until the given deferred has been completed.
 */
package com.startapp.sdk.ads.video.downloader.impl

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.awaitResumed(resumed: CompletableDeferred<Unit>) {
    resumed.await()
}
