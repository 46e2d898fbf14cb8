/*
 * Runs a download task while holding one permit of the downloader's semaphore, suspending until a
 * permit is free.
 */
package com.startapp.sdk.ads.video.downloader.impl

import com.startapp.sdk.internal.DownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withPermit

internal suspend fun CoroutineScope.runWithSemaphore(
    downloader: VideoDownloaderImpl,
    task: DownloadTask
) {
    downloader.semaphore.withPermit {
        downloader.runTask(task)
    }
}
