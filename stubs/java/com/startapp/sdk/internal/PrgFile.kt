// Stand-in for internals of the ads SDK (com.startapp.sdk.internal, not served): the progress file
// that lets the video downloader resume a partial download.
package com.startapp.sdk.internal

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer

/**
 * The progress of a partial download: the validators its body was served with, then one chunk
 * (network type, byte count) per stretch written to the temp file. output appends the chunks.
 */
class PrgFile(
    val eTag: String?,
    val lastModified: String?,
    val chunks: MutableList<Pair<String, Long>>,
    val output: Writer
) {
    val downloaded: Long get() = chunks.sumOf { it.second }

    fun append(networkType: String, bytes: Long) {
        chunks += networkType to bytes
        output.write("$networkType\t$bytes\n")
        output.flush()
    }
}

/** The file holds the ETag line, the Last-Modified line (empty when absent), then the chunk lines. */
object PrgFileLoader {
    /** Null when the file can't be read or isn't a progress file. */
    fun load(prgFile: File): PrgFile? =
        try {
            val lines = prgFile.readLines()
            val chunks = lines.drop(2).map { line -> line.split('\t').let { (type, bytes) -> type to bytes.toLong() } }
            if (lines.size < 2) null
            else PrgFile(lines[0].ifEmpty { null }, lines[1].ifEmpty { null }, chunks.toMutableList(), FileWriter(prgFile, true))
        } catch (e: Exception) {
            null
        }

    /** Starts the file anew; null when it can't be written. */
    fun create(prgFile: File, cachedETag: String?, cachedLastModified: String?, chunks: List<Pair<String, Long>>): PrgFile? =
        try {
            val output = FileWriter(prgFile, false)
            output.write("${cachedETag.orEmpty()}\n${cachedLastModified.orEmpty()}\n")
            chunks.forEach { (type, bytes) -> output.write("$type\t$bytes\n") }
            output.flush()
            PrgFile(cachedETag, cachedLastModified, chunks.toMutableList(), output)
        } catch (e: IOException) {
            null
        }
}
