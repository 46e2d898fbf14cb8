/*
 * Downloads video files into a disk cache and reports each file's local path, or null, to a
 * callback. A URL given to download becomes a task that runs on an IO coroutine under a
 * single-permit semaphore, so tasks run one at a time. runTask calls tryDownload again and again,
 * waiting for network events, until a result is posted or a deadline passes. tryDownload serves a
 * cached entry when it can, otherwise resumes from .tmp/.prg files or starts fresh, then maps the
 * DownloadParams outcome to a path. Results are posted to the main thread, and only the first
 * result for a task is delivered.
 */
package com.startapp.sdk.ads.video.downloader.impl

import android.os.Handler
import android.os.Looper
import com.startapp.sdk.adsbase.VideoConfig
import com.startapp.sdk.internal.CacheEntry
import com.startapp.sdk.internal.Clock
import com.startapp.sdk.internal.DownloadCallback
import com.startapp.sdk.internal.DownloadCancelled
import com.startapp.sdk.internal.DownloadError
import com.startapp.sdk.internal.DownloadRedirect
import com.startapp.sdk.internal.DownloadSuccess
import com.startapp.sdk.internal.DownloadTask
import com.startapp.sdk.internal.HttpError
import com.startapp.sdk.internal.NetworkListener
import com.startapp.sdk.internal.NetworkMonitorImpl
import com.startapp.sdk.internal.PrgFile
import com.startapp.sdk.internal.PrgFileLoader
import com.startapp.sdk.internal.Provider
import com.startapp.sdk.internal.TimeUtils
import com.startapp.sdk.internal.VideoDownloader
import java.io.File
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeoutOrNull

internal class VideoDownloaderImpl(
    private val networkMonitor: Provider<NetworkMonitorImpl>,
    private val config: Provider<VideoConfig>,
    prefs: Provider<Prefs>,
    cacheDir: Provider<File>,
    private val clock: Clock
) : VideoDownloader {
    /**
     * Main-looper handler, so callbacks always run on the main thread whatever coroutine produced
     * the result.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed download coroutine from cancelling the others or the init
     * trim.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        private val TAG = VideoDownloaderImpl::class.java.simpleName
    }

    private val cache =
        VideoFileCache(
            cacheDir = cacheDir,
            prefs = prefs
        )

    /**
     * Each timeout is the TimeUtils.toMillis value clamped to 1..600000 ms; a configured 0 becomes
     * 1 ms.
     */
    private val connectTimeout: Int by lazy {
        TimeUtils
            .toMillis(
                config
                    .get()
                    .connectTimeout()
            ).toInt()
            .coerceIn(1, 600000)
    }
    private val readTimeout: Int by lazy {
        TimeUtils
            .toMillis(
                config
                    .get()
                    .readTimeout()
            ).toInt()
            .coerceIn(1, 600000)
    }
    /**
     * Total window in which runTask keeps retrying a task before giving up with null.
     */
    private val waitDelay: Int by lazy {
        TimeUtils
            .toMillis(
                config
                    .get()
                    .waitDelay()
            ).toInt()
            .coerceIn(1, 600000)
    }
    /**
     * Bytes per chunk, clamped to 1 KiB..1 MiB.
     */
    private val chunkSize: Int by lazy {
        config
            .get()
            .chunkSize()
            .coerceIn(1024, 1048576)
    }
    /**
     * Clamped to between one hour and 30 days (2592000000 ms) of age before an entry counts as
     * expired.
     */
    private val cacheMaxAge: Long by lazy {
        TimeUtils
            .toMillis(
                config
                    .get()
                    .cacheMaxAge()
            ).coerceIn(
                3600000L,
                2592000000L
            )
    }
    /**
     * Byte budget for the cache directory, clamped to 1 MiB..100 MiB; used by both trim calls.
     */
    private val cacheMaxSize: Int by lazy {
        config
            .get()
            .cacheDirMaxSize()
            .coerceIn(
                1048576,
                104857600
            )
    }
    /**
     * Built once, on the first tryDownload, from the clamped timeouts plus three more clamped
     * config values.
     */
    private val downloadParams: DownloadParams by lazy {
        DownloadParams(
            connectTimeout = connectTimeout,
            readTimeout = readTimeout,
            minReportInterval =
                config
                    .get()
                    .minReportInterval()
                    .coerceIn(
                        1024,
                        1048576
                    ),
            maxCacheSize =
                config
                    .get()
                    .maxCacheSize()
                    .coerceIn(
                        1048576,
                        16777216
                    ),
            maxRetries =
                config
                    .get()
                    .maxRetries()
                    .coerceIn(
                        1,
                        100
                    )
        )
    }
    /**
     * One permit, so a second download call suspends until the running task finishes.
     */
    internal val semaphore = Semaphore(1)

    /**
     * The startup trim runs in the background and is not ordered against the first task.
     */
    init {
        scope.launch {
            initialize()
        }
    }

    private suspend fun initialize() {
        cache.trimTo(cacheMaxSize)
    }

    private fun postResult(
        task: DownloadTask,
        path: String?
    ) {
        // compareAndSet lets only the first caller post; later results for the same task are
        // dropped.
        if (task.resultPosted.compareAndSet(false, true)) {
            handler.post { task.callback.onResult(path) }
        }
    }

    /**
     * Example: with waitDelay 30000 and a start at t=0, the deadline is 30000. If tryDownload
     * fails at 12000, it waits up to 18000 ms for a network event and retries if one arrives;
     * otherwise it posts null.
     */
    internal suspend fun runTask(task: DownloadTask) {
        val deadline = clock.now() + waitDelay
        while (true) {
            val result = tryDownload(task)

            if (result) return

            val remaining = deadline - clock.now()
            if (remaining <= 0) {
                postResult(task, null)
                return
            }

            val delivered = waitForNetwork(remaining)
            if (!delivered) {
                postResult(task, null)
                return
            }
        }
    }

    override fun download(
        urlString: String,
        callback: DownloadCallback
    ) {
        // URL parsing runs on the caller's thread, so a malformed string throws here rather than
        // reaching the callback.
        val task =
            DownloadTask(
                URL(urlString),
                callback
            )
        scope.launch {
            semaphore.withPermit { runTask(task) }
        }
    }

    /**
     * Returns true once a result has been posted, and false for a transient failure that runTask
     * should retry.
     */
    private suspend fun tryDownload(task: DownloadTask): Boolean {
        val entry = cache.get(task.fileId)
        if (entry != null) {
            // Example: timestamp 1000 and max age 3600000 give expiry at now ≥ 3601000. An entry
            // with neither eTag nor lastModified cannot be revalidated, so it is served even when
            // expired.
            val expired = cacheMaxAge > 0 && clock.now() >= entry.timestamp + cacheMaxAge
            if (!expired || (entry.eTag == null && entry.lastModified == null)) {
                cache.touch(task.fileId)
                postResult(task, entry.path)
                return true
            }
        }

        // Frees space before downloading but keeps this task's own entry, which may be needed for
        // revalidation or as a fallback.
        cache.trimExcept(cacheMaxSize, task.fileId)

        cache.cacheDir.get().mkdirs()
        val tmpFile = File(cache.cacheDir.get(), "${task.fileId}.tmp")
        val prgFile = File(cache.cacheDir.get(), "${task.fileId}.prg")
        // Load existing download progress if temp and progress files exist
        val existing: PrgFile? =
            if (tmpFile.exists() && prgFile.exists()) {
                // Resumes only when both files exist; an unreadable progress file discards both,
                // so the download restarts from zero.
                val loaded = PrgFileLoader.load(prgFile)
                if (loaded == null) {
                    tmpFile.delete()
                    prgFile.delete()
                }
                loaded
            } else {
                tmpFile.delete()
                prgFile.delete()
                null
            }

        val result =
            downloadParams.download(
                url = task.url,
                tmpFile = tmpFile,
                networkType = networkMonitor.get().networkType(),
                existing = existing,
                chunkSize = chunkSize,
                cachedETag = entry?.eTag,
                cachedLastModified = entry?.lastModified,
                loadVideoFile = { cachedETag, cachedLastModified, chunks ->
                    loadVideoFile(prgFile, cachedETag, cachedLastModified, chunks)
                }
            )
        // Closes the output stream of any resumed progress after the download call returns.
        existing?.output?.close()

        when (result) {
            is DownloadSuccess -> {
                // Reports the existing entry's path and refreshes its access state.
                cache.touch(task.fileId)
                postResult(task, entry!!.path)
                return true
            }
            is DownloadRedirect -> {
                // Stores the finished temp file in the cache with its size and validators; if put
                // returns null, the callback gets null.
                val newEntry =
                    cache.put(
                        task.fileId,
                        tmpFile,
                        result.size,
                        result.eTag,
                        result.lastModified
                    )
                postResult(task, newEntry?.path)
                return true
            }
            is DownloadError -> {
                // Only IOExceptions count as transient; other errors are permanent.
                return handleDownloadError(
                    task,
                    entry,
                    tmpFile,
                    prgFile,
                    result.error is IOException
                )
            }
            is HttpError -> {
                // Only 5xx codes are transient: 503/100 = 5 retries, while 404/100 = 4 fails for
                // good.
                val transient = result.code / 100 == 5
                return handleDownloadError(task, entry, tmpFile, prgFile, transient)
            }
            is DownloadCancelled -> {
                // Partial files are dropped and false is returned, so runTask waits for the
                // network and retries from scratch.
                tmpFile.delete()
                prgFile.delete()
                return false
            }
        }
    }

    /**
     * Passed to DownloadParams as a lambda so it can create the progress file at this task's .prg
     * path.
     */
    private fun loadVideoFile(
        prgFile: File,
        cachedETag: String?,
        cachedLastModified: String?,
        chunks: List<Pair<String, Long>>
    ): PrgFile? =
        PrgFileLoader.create(
            prgFile = prgFile,
            cachedETag = cachedETag,
            cachedLastModified = cachedLastModified,
            chunks = chunks
        )

    /**
     * Any error falls back to a cached copy if there is one. Without a cache entry, a permanent
     * error deletes the partial files and posts null, while a transient error returns false for a
     * retry.
     */
    private suspend fun handleDownloadError(
        task: DownloadTask,
        entry: CacheEntry?,
        tmpFile: File,
        prgFile: File,
        isTransient: Boolean
    ): Boolean =
        if (entry != null) {
            cache.touch(task.fileId)
            postResult(task, entry.path)
            true
        } else if (!isTransient) {
            tmpFile.delete()
            prgFile.delete()
            postResult(task, null)
            true
        } else {
            false
        }

    /**
     * The first listener callback completes the deferred, and a timeout returns false. The finally
     * block removes the listener even on timeout or cancellation.
     */
    internal suspend fun waitForNetwork(timeoutMs: Long): Boolean {
        val delivered = CompletableDeferred<Unit>()
        val listener = NetworkListener { delivered.complete(Unit) }
        networkMonitor.get().addListener(listener)
        return try {
            withTimeoutOrNull(timeoutMs) { delivered.await() } != null
        } finally {
            networkMonitor.get().removeListener(listener)
        }
    }
}
