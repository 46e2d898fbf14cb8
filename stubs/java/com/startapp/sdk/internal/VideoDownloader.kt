// Stand-in for internals of the ads SDK (com.startapp.sdk.internal, not served): the types that its
// video downloader (com.startapp.sdk.ads.video.downloader.impl) names, with the members it calls.
package com.startapp.sdk.internal

import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

interface VideoDownloader {
    fun download(urlString: String, callback: DownloadCallback)
}

/** Gets the path of the cached video, or null when none could be had. */
fun interface DownloadCallback {
    fun onResult(path: String?)
}

/** One download request; its file id, a digest of the URL, names its files in the cache. */
class DownloadTask(val url: URL, val callback: DownloadCallback) {
    val fileId: String =
        MessageDigest.getInstance("SHA-1").digest(url.toString().toByteArray()).joinToString("") { "%02x".format(it) }
    val resultPosted = AtomicBoolean(false)
}

/** A cached video: its path, when it was stored or last used, and the validators it came with. */
class CacheEntry(val path: String, val timestamp: Long, val eTag: String?, val lastModified: String?)

fun interface Provider<T> {
    fun get(): T
}

fun interface Clock {
    fun now(): Long
}

object TimeUtils {
    /** The config holds its times in seconds. */
    fun toMillis(seconds: Long): Long = seconds * 1000
}
