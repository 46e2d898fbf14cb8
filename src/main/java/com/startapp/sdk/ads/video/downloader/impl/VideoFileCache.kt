package com.startapp.sdk.ads.video.downloader.impl

import com.startapp.sdk.internal.CacheEntry
import com.startapp.sdk.internal.Provider
import java.io.File

/**
 * The downloaded videos: one file per file id in cacheDir, whose modification time tells when it
 * was stored or last used; its validators are kept in prefs. Temp and progress files carry an
 * extension and are not counted.
 */
internal class VideoFileCache(
    val cacheDir: Provider<File>,
    private val prefs: Provider<Prefs>
) {
    @Synchronized
    fun get(fileId: String): CacheEntry? {
        val file = File(cacheDir.get(), fileId)
        if (!file.isFile) return null
        return CacheEntry(file.path, file.lastModified(), prefs.get().getString("$fileId.etag"), prefs.get().getString("$fileId.modified"))
    }

    @Synchronized
    fun touch(fileId: String) {
        File(cacheDir.get(), fileId).setLastModified(System.currentTimeMillis())
    }

    /** Moves a finished temp file in place; null when it isn't size bytes long or can't be moved. */
    @Synchronized
    fun put(fileId: String, tmpFile: File, size: Long, eTag: String?, lastModified: String?): CacheEntry? {
        remove(File(cacheDir.get(), fileId))
        if (tmpFile.length() != size || !tmpFile.renameTo(File(cacheDir.get(), fileId))) {
            tmpFile.delete()
            return null
        }
        prefs.get().putString("$fileId.etag", eTag)
        prefs.get().putString("$fileId.modified", lastModified)
        touch(fileId)
        return get(fileId)
    }

    fun trimTo(maxSize: Int) = trimExcept(maxSize, null)

    /** Deletes the least recently used videos, never keep's, until the others fit in maxSize bytes. */
    @Synchronized
    fun trimExcept(maxSize: Int, keep: String?) {
        val files = cacheDir.get().listFiles { file -> file.isFile && '.' !in file.name }.orEmpty().sortedBy { it.lastModified() }
        var total = files.sumOf { it.length() }
        for (file in files) {
            if (total <= maxSize) break
            if (file.name == keep) continue
            total -= file.length()
            remove(file)
        }
    }

    private fun remove(file: File) {
        file.delete()
        prefs.get().putString("${file.name}.etag", null)
        prefs.get().putString("${file.name}.modified", null)
    }
}
