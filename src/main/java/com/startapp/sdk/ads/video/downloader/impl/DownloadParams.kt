/*
 * Runs the attempts of one video download, each on a fresh HttpURLConnection, and reports the
 * outcome as a DownloadResult. In each attempt the saved PrgFile decides between a range request
 * and a full conditional request. The status code then fixes the write offset, and copy writes the
 * body while adding to the PrgFile's progress. IOExceptions lead to another attempt; size limits,
 * unexpected codes and interruption end the download at once.
 */
package com.startapp.sdk.ads.video.downloader.impl

import com.startapp.sdk.internal.DownloadCancelled
import com.startapp.sdk.internal.DownloadError
import com.startapp.sdk.internal.DownloadRedirect
import com.startapp.sdk.internal.DownloadResult
import com.startapp.sdk.internal.DownloadSuccess
import com.startapp.sdk.internal.HttpError
import com.startapp.sdk.internal.PrgFile
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

/**
 * One video download into a temp file. A partial file resumes with a range request guarded by
 * its validator (If-Range); a cached copy is revalidated (If-None-Match, If-Modified-Since).
 * Progress is recorded every minReportInterval bytes, and a broken transfer tries again from the
 * recorded point, maxRetries attempts in all. Videos over maxCacheSize bytes are refused.
 */
internal class DownloadParams(
    private val connectTimeout: Int,
    private val readTimeout: Int,
    private val minReportInterval: Int,
    private val maxCacheSize: Int,
    private val maxRetries: Int
) {
    fun download(
        url: URL,
        tmpFile: File,
        networkType: String,
        existing: PrgFile?,
        chunkSize: Int,
        cachedETag: String?,
        cachedLastModified: String?,
        loadVideoFile: (String?, String?, List<Pair<String, Long>>) -> PrgFile?
    ): DownloadResult {
        var progress = existing
        var failure: IOException? = null
        try {
            repeat(maxRetries) {
                if (Thread.currentThread().isInterrupted) return DownloadCancelled
                // Progress past the file's real length restarts from 0: 5000 bytes recorded with a
                // 3000-byte file gives resumeFrom 0.
                val resumeFrom = progress?.downloaded?.takeIf { it <= tmpFile.length() } ?: 0L
                val validator = progress?.eTag ?: progress?.lastModified
                // Resuming needs both an offset and a validator, so If-Range can make the server
                // send the whole file if it changed.
                val resuming = resumeFrom > 0 && validator != null
                val connection = url.openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = connectTimeout
                    connection.readTimeout = readTimeout
                    if (resuming) {
                        connection.setRequestProperty("Range", "bytes=$resumeFrom-")
                        connection.setRequestProperty("If-Range", validator)
                    } else {
                        cachedETag?.let { connection.setRequestProperty("If-None-Match", it) }
                        cachedLastModified?.let { connection.setRequestProperty("If-Modified-Since", it) }
                    }
                    val code = connection.responseCode
                    val start =
                        when {
                            // A 304 counts as a cache hit only when this attempt sent the cached
                            // validators.
                            code == 304 && !resuming && (cachedETag != null || cachedLastModified != null) -> return DownloadSuccess
                            code == 206 && resuming -> resumeFrom
                            // A 200, which is also the answer to a stale If-Range, restarts from 0
                            // with a fresh PrgFile carrying the new validators.
                            code == 200 -> {
                                // A PrgFile made in an earlier attempt is closed before being
                                // replaced; the caller's is left open.
                                if (progress !== existing) progress?.output?.close()
                                progress = loadVideoFile(connection.getHeaderField("ETag"), connection.getHeaderField("Last-Modified"), emptyList())
                                0L
                            }
                            else -> return HttpError(code)
                        }
                    val length = connection.contentLengthLong
                    // On a 206, Content-Length counts only the rest of the file, so start is
                    // added: resuming at 4,000,000 with 2,000,000 left checks 6,000,000. An
                    // unknown length of -1 skips this check.
                    if (length >= 0 && start + length > maxCacheSize) {
                        return DownloadError(IllegalStateException("$url holds ${start + length} bytes, over $maxCacheSize"))
                    }
                    copy(connection.inputStream, tmpFile, start, progress, networkType, chunkSize)
                    return DownloadRedirect(
                        if (length >= 0) start + length else tmpFile.length(),
                        connection.getHeaderField("ETag") ?: progress?.eTag,
                        connection.getHeaderField("Last-Modified") ?: progress?.lastModified
                    )
                } catch (e: IOException) {
                    // The attempt ends and the loop retries from the progress saved so far.
                    failure = e
                } catch (e: IllegalStateException) {
                    return DownloadError(e)
                } finally {
                    connection.disconnect()
                }
            }
            // Reached once every attempt has ended in an IOException; the last one is reported.
            return DownloadError(failure!!)
        } finally {
            if (progress !== existing) progress?.output?.close()
        }
    }

    /** Writes the body from start on; what is written is recorded in progress before it counts. */
    private fun copy(input: InputStream, tmpFile: File, start: Long, progress: PrgFile?, networkType: String, chunkSize: Int) {
        RandomAccessFile(tmpFile, "rw").use { file ->
            file.setLength(start)
            file.seek(start)
            val buffer = ByteArray(chunkSize)
            var unreported = 0L
            input.use {
                while (true) {
                    val read = it.read(buffer)
                    if (read < 0) break
                    // This cap also covers bodies without a Content-Length, which the earlier
                    // check can't measure.
                    if (file.filePointer + read > maxCacheSize) {
                        throw IllegalStateException("${tmpFile.name} grows over $maxCacheSize bytes")
                    }
                    file.write(buffer, 0, read)
                    unreported += read
                    // Bytes are recorded only after they are written, in batches of at least
                    // minReportInterval, so saved progress lags the file rather than running
                    // ahead.
                    if (unreported >= minReportInterval) {
                        progress?.append(networkType, unreported)
                        unreported = 0
                    }
                }
            }
            if (unreported > 0) progress?.append(networkType, unreported)
        }
    }
}
