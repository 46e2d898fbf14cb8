// Stand-in for internals of the ads SDK (com.startapp.sdk.internal, not served): the outcomes of one
// video download that the downloader (com.startapp.sdk.ads.video.downloader.impl) tells apart.
package com.startapp.sdk.internal

sealed interface DownloadResult

/** The server confirmed the cached copy (304 Not Modified). */
object DownloadSuccess : DownloadResult

/** A new body fills the temp file: size bytes, with the validators it was served with. */
class DownloadRedirect(val size: Long, val eTag: String?, val lastModified: String?) : DownloadResult

class DownloadError(val error: Throwable) : DownloadResult

class HttpError(val code: Int) : DownloadResult

/** The downloading thread was interrupted. */
object DownloadCancelled : DownloadResult
