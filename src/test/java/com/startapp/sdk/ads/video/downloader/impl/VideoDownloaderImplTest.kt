/*
 * Runs VideoDownloaderImpl against an in-process HTTP server on loopback, with a real
 * NetworkMonitorImpl, real Prefs and a videos folder under the cache directory. One route serves a
 * fixed-length file and counts its requests; the other streams a body with no declared length.
 * fetch turns the callback API into a blocking call by pumping the main looper until a result
 * arrives.
 */
package com.startapp.sdk.ads.video.downloader.impl

import android.os.Looper
import com.startapp.sdk.adsbase.VideoConfig
import com.startapp.sdk.internal.NetworkMonitorImpl
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A video served on loopback lands in the cache; asked again, the cached file answers without a request. */
@RunWith(RobolectricTestRunner::class)
class VideoDownloaderImplTest {
    /**
     * Byte values cycle through 0..255 over 200,000 bytes, so any missing, repeated or shifted
     * chunk changes the array and fails assertArrayEquals.
     */
    private val video = ByteArray(200_000) { it.toByte() }
    private var requests = 0
    /**
     * Port 0 lets the system choose a free port, which the tests read back through
     * server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/ad.mp4") { exchange ->
            requests++
            exchange.responseHeaders.add("ETag", "\"v1\"")
            exchange.sendResponseHeaders(200, video.size.toLong())
            exchange.responseBody.use { it.write(video) }
        }
        createContext("/big.mp4") { exchange ->
            exchange.sendResponseHeaders(200, 0) // chunked: no length up front
            // Eight copies make 1,600,000 bytes, enough to go over the size-limit test's cap of
            // 1,048,576 bytes.
            exchange.responseBody.use { body -> repeat(8) { body.write(video) } }
        }
        start()
    }

    /**
     * Each test instance has its own server; stopping it with no delay frees the port before the
     * next test.
     */
    @After fun stop() = server.stop(0)

    /** Waits for the result that the downloader posts on the main looper. */
    private fun VideoDownloaderImpl.fetch(url: String): String? {
        val results = mutableListOf<String?>()
        download(url) { results += it }
        val deadline = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // single() throws when there is no result, so a download that never answers within ten
        // seconds fails the test instead of passing as null.
        return results.single()
    }

    private fun downloader(config: VideoConfig = VideoConfig()): VideoDownloaderImpl {
        val context = RuntimeEnvironment.getApplication()
        val monitor = NetworkMonitorImpl(context)
        val prefs = Prefs(context)
        // Every dependency is passed as a lambda, and the clock is the real one.
        return VideoDownloaderImpl({ monitor }, { config }, { prefs }, { File(context.cacheDir, "videos") }, { System.currentTimeMillis() })
    }

    @Test fun downloadsIntoTheCacheThenServesTheCachedFile() {
        val downloader = downloader()
        val url = "http://127.0.0.1:${server.address.port}/ad.mp4"

        val path = downloader.fetch(url)!!
        assertArrayEquals(video, File(path).readBytes())
        assertEquals(path, downloader.fetch(url))
        // One request across two fetches shows that the second answer came from the cache.
        assertEquals(1, requests)
    }

    @Test fun refusesAChunkedVideoOverTheSizeLimit() {
        // 1 shl 20 is 1,048,576 bytes, less than the 1,600,000 that /big.mp4 sends, so the
        // download must end with a null result.
        assertNull(downloader(VideoConfig(maxCacheSize = 1 shl 20)).fetch("http://127.0.0.1:${server.address.port}/big.mp4"))
    }
}
