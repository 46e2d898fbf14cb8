/*
 * Calls cache.use() while holding a permit of the semaphore that download tasks also use.
 */
package com.startapp.sdk.ads.video.downloader.impl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withPermit

internal suspend fun CoroutineScope.useCache(downloader: VideoDownloaderImpl) {
    downloader.semaphore.withPermit {
        downloader.cache.use()
    }
}
