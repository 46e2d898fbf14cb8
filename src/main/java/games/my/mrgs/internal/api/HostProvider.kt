/*
 * Picks which of a fixed list of hosts the SDK talks to, and saves both the choice and the time it
 * was made in user defaults. On construction it restores the saved host, or falls back to the
 * default one. schedulePing sends a request to every host at once on its own HTTP client when the
 * saved choice is missing or more than an hour old, then switches to the fastest host. It keeps
 * the default host while that host is within 1.3x of the fastest. onHttpError counts failures
 * against the current host and triggers a new ping after ten. start and stop gate all of this
 * through enabled, and the shared pingJob lets schedulePing skip starting a ping while one is
 * still active.
 */
package games.my.mrgs.internal.api

import games.my.mrgs.CryptoUtils
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGServiceImpl
import java.io.IOException
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.Dispatchers
import utils.ResponseUtils
import utils.Utils

internal class HostProvider {

    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling the scope, so later
     * pings can still launch here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("MRGService.HostProvider"))

    /**
     *  Currently selected host
     *  @see [HostProvider.apiHost]
     */
    @Volatile
    var currentHost: String
        private set

    /**
     * This value is computed again from currentHost on every read, so it follows each swap without
     * extra bookkeeping.
     */
    val apiHost: String get() = HostUtils.toApiHost(currentHost)

    @Volatile
    var enabled = true
        private set

    /**
     * This counts the failures reported against the current host since the last ping started;
     * schedulePing resets it to 0 and onHttpError compares it with 10.
     */
    @Volatile
    private var failedCount = 0
    /**
     * Running coroutine with ping
     */
    @Volatile
    private var pingJob: Job? = null

    /**
     * Isolated http client to do pings
     */
    private val httpClient = ApiClient.ApiClientBuilder()
        .readTimeout(15, TimeUnit.SECONDS)
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .addInterceptor(HttpRequestRetryInterceptor {
            maxRetries = 2
            // A response code of 0 is retried here, and ping treats the same code as an
            // unreachable server.
            retryIf { _, _, response -> response.code == 0 }
            retryOnException(true)
        })
        .addInterceptor(CommonHeadersInterceptor())
        .build()

    init {
        // A missing or unknown saved host is replaced by the default, and the timestamp is set to
        // 0, so the next schedulePing is not skipped by the cache check.
        this.currentHost = CryptoUtils.getUserDefaults("core.current_host", "")
        if (this.currentHost.isEmpty() || !HOSTS.contains(this.currentHost)) {
            this.currentHost = DEFAULT_HOST
            CryptoUtils.setUserDefaultsLong("core.current_host_timestamp", 0)
        }
    }

    /**
     * Cancelling stops a running ping from swapping the host, because swapHostWithCheck looks at
     * isActive first.
     */
    fun stop() {
        if (enabled) {
            enabled = false
            pingJob?.cancel()
            pingJob = null
        }
    }

    /**
     * enabled starts as true, so calling start on a new instance does nothing; only a start that
     * follows stop schedules a ping.
     */
    fun start() {
        if (!enabled) {
            enabled = true
            schedulePing()
        }
    }

    /**
     * Request pinging hosts, within rules:
     * - Cached host is missing or has expired (1 hour)
     * - Currently ping isn't running already for this instance
     */
    fun schedulePing() {
        val now = System.currentTimeMillis()
        val timestamp = CryptoUtils.getUserDefaultsLong("core.current_host_timestamp", 0)
        // Example: with a timestamp saved at t, a call at t+30 min is skipped and a call at t+61
        // min pings. A zero timestamp or one in the future fails this check, so the ping runs.
        // This check comes before the enabled check.
        if (timestamp < now && (timestamp + 3600000) > now) {
            MRGSLog.d("HostProvider: run ping was skipped, cause: unexpired cache.")
            return
        }
        if (!enabled || (pingJob?.isActive == true)) {
            return
        }
        // The unlocked check above avoids taking the lock in the common case; the repeat inside
        // the lock stops two callers from both starting a ping.
        synchronized(this) {
            if (!enabled || (pingJob?.isActive == true)) {
                return
            }
            try {
                failedCount = 0
                pingJob = startPing()
            } catch (e: Exception) {
                MRGSLog.error("HostProvider: couldn't run ping, cause: ${e.message}", e)
            }
        }
    }

    /**
     * @return [HostPing] for [host], null otherwise
     */
    private suspend fun ping(host: String): HostPing? {
        // Every failure is turned into null, so one unreachable host cannot fail the awaits in
        // startPing.
        return supervisorScope {
            try {
                val scheme = (MRGService.getInstance() as MRGServiceImpl).hostConfig.scheme()
                val response = executeRequest(httpClient) {
                    url("$scheme$host/" + "country2")
                }
                if (response.code == 0) {
                    throw IllegalStateException("Couldn't reach server.")
                }
                HostPing(host, ResponseUtils.getResponseTime(response))
            } catch (e: Exception) {
                MRGSLog.d("HostProvider ping failed, cause: ${e::class.qualifiedName} - ${e.message}")
                null
            }
        }
    }

    private fun startPing(): Job {
        MRGSLog.d("HostProvider run ping.")
        return scope.launch {
            // Each host gets its own async on the IO dispatcher, so the requests run concurrently.
            // Hosts that failed are dropped, and the rest are sorted by response time, fastest
            // first.
            val deferred = HOSTS.map { host ->
                async(Dispatchers.IO) { ping(host) }
            }
            //Because HostPing isn't implements Comparable interface we need a custom comparator
            val results = deferred.mapNotNull { it.await() }
                .sortedWith { lhs, rhs -> compareValues(lhs.ping, rhs.ping) }
            if (results.isNotEmpty()) {
                val swapHostWithCheck: (HostPing) -> Unit = {
                    // Swap only if scope is active
                    if (isActive) {
                        swapHost(it)
                    }
                }
                val defaultPing = results.firstOrNull { it.host == DEFAULT_HOST }
                val minPing = results.first()
                // Prefer the default host while its ping is within 1.3x of the fastest one
                if (defaultPing == minPing || (defaultPing != null && defaultPing.ping / minPing.ping <= 1.3)) {
                    swapHostWithCheck(defaultPing ?: minPing)
                } else {
                    swapHostWithCheck(minPing)
                }
            } else {
                MRGSLog.d("HostProvider: there is no available hosts, try in 30 seconds.")
                delay(TimeUnit.SECONDS.toMillis(30))
                // A separate coroutine is needed because this job is still pingJob and still
                // active, so calling schedulePing from inside it would return early. No timestamp
                // was saved, so the cache check does not block the retry.
                scope.launch {
                    pingJob?.cancelAndJoin()
                    // Schedule ping again unless it was stopped, conditions above done according checks inside schedule
                    schedulePing()
                }
            }
        }
    }

    /**
     * Handle http error and trigger ping if needed
     */
    fun onHttpError(failedUrl: String, error: IOException) {
        if (!enabled) {
            return
        }
        // In case of running ping we will wait for it
        if (pingJob?.isActive == true) {
            return
        }
        if (Utils.isHostSwitchEnabled()) {
            MRGSLog.error("HostProvider: handle error: $error for url: $failedUrl")
            try {
                val uri = URI.create(failedUrl)
                val failedApiHost = uri.host!!
                // When the URL host ends with "-api", every "-api" in it is removed before it is
                // matched against HOSTS.
                val host = if (failedApiHost.endsWith("-api")) {
                    uri.host!!.replace("-api", "")
                } else {
                    uri.host
                }
                if (host.isNullOrEmpty()) {
                    throw IllegalStateException("Couldn't read host: $failedUrl")
                }
                if (!HOSTS.contains(host)) {
                    throw IllegalStateException("Unknown host, this url should be here: $failedUrl")
                }
                // If host was changed in schedule - skip it
                if (host != currentHost) {
                    MRGSLog.d("HostProvider: $host was changed to $currentHost already")
                    return
                }
                synchronized(this) {
                    if (host == currentHost) {
                        // Ten failures are only counted; the next error clears the timestamp and
                        // schedules a ping, which resets failedCount. The lock is reentrant, so
                        // schedulePing can take it again here.
                        if (failedCount < 10) {
                            failedCount += 1
                            MRGSLog.d("HostProvider: $host failed times: $failedCount (Max: 10)")
                        } else {
                            CryptoUtils.setUserDefaultsLong("core.current_host_timestamp", 0)
                            schedulePing()
                        }
                    } else {
                        MRGSLog.d("HostProvider: $host was changed to $currentHost already")
                    }
                }
            } catch (e: Exception) {
                MRGSLog.error("HostProvider: couldn't handle http error, cause: ${e.message}", e)
            }
        }
    }

    fun swapHost(newHost: HostPing) {
        if (currentHost != newHost.host) {
            MRGSLog.d("HostProvider: swap host to ${newHost.host}")
        }
        // The timestamp is saved even when the host does not change, which renews the one-hour
        // cache.
        currentHost = newHost.host
        CryptoUtils.setUserDefaults("core.current_host", currentHost)
        CryptoUtils.setUserDefaultsLong("core.current_host_timestamp", System.currentTimeMillis())
    }

    /**
     * ping holds the response time returned by ResponseUtils.getResponseTime. As a plain class,
     * HostPing compares by reference, which the check at defaultPing == minPing relies on.
     */
    class HostPing(val host: String, val ping: Float)

    companion object {

        private val DEFAULT_HOST = "mrgs.my.games/".replace("/", "")
        /**
         * The default host is listed first. Only these hosts are accepted when restoring the saved
         * host or handling an error.
         */
        private val HOSTS = listOf(DEFAULT_HOST, "mrgs.mg-inf.com")

        /**
         * A single shared instance is created on the first getInstance call; the synchronized lazy
         * keeps concurrent first calls from creating two.
         */
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HostProvider()
        }

        @JvmStatic
        fun getInstance() = instance.value
    }
}
