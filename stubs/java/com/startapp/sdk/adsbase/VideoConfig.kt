// Stand-in for the ads SDK's video settings (com.startapp.sdk.adsbase, not served): the values that its
// video downloader reads. Times are in seconds, sizes in bytes; the downloader clamps each.
package com.startapp.sdk.adsbase

class VideoConfig(
    private val connectTimeout: Long = 10,
    private val readTimeout: Long = 10,
    private val waitDelay: Long = 60,
    private val chunkSize: Int = 8192,
    private val cacheMaxAge: Long = 86400,
    private val cacheDirMaxSize: Int = 50 shl 20,
    private val minReportInterval: Int = 64 shl 10,
    private val maxCacheSize: Int = 16 shl 20,
    private val maxRetries: Int = 3
) {
    fun connectTimeout() = connectTimeout

    fun readTimeout() = readTimeout

    fun waitDelay() = waitDelay

    fun chunkSize() = chunkSize

    fun cacheMaxAge() = cacheMaxAge

    fun cacheDirMaxSize() = cacheDirMaxSize

    fun minReportInterval() = minReportInterval

    fun maxCacheSize() = maxCacheSize

    fun maxRetries() = maxRetries
}
