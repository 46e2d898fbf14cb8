/*
 * Collects a device identifier from up to three other apps' services that answer the OPEN_UDID
 * intent action, provided this app holds its own OPEN_UDID permission. requestUdid discovers
 * services once, queues callbacks in pending and fires one UdidRequest per service; each reply or
 * error runs finishQuery, and when the pendingQueries counter reaches zero the most frequently
 * returned id is chosen, ready is set and all queued callbacks are delivered on the UI thread.
 * Later requests see ready and are answered from the stored result. fetchUdid offers a blocking
 * form on a single worker thread with a 15-second limit.
 */
package openudid

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import androidx.core.content.ContextCompat
import games.my.mrgs.internal.identifier.OpenUDIDServicesNotAvailableException
import games.my.mrgs.internal.identifier.OpenUDIDServicesPermissionException
import games.my.mrgs.utils.MRGSThreadUtil
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class OpenUdidManager private constructor(val application: Application) {
    companion object {

        @JvmStatic
        fun getInstance(context: Context) = with(context.applicationContext) {
            // Each call builds a new manager around the application context, so discovered
            // services and the stored udid live only in the returned instance.
            OpenUdidManager(this as Application)
        }
    }

    interface UdidCallback {

        /* Public API */

        fun onSuccess(udid: String?)

        fun onFailure(error: Exception)
    }

    /* Properties */

    private val services = mutableListOf<ComponentName>()
    /**
     * Set by the first queryServices call, so discovery runs at most once per instance, even when
     * the permission check then fails.
     */
    private val checking = AtomicBoolean(false)
    /**
     * True once a round of service queries has finished; from then on requestUdid answers from the
     * stored udid or error without querying again.
     */
    private val ready = AtomicBoolean(false)
    private val pending = Collections.synchronizedList(mutableListOf<UdidCallback>())

    private val udidCounts = mutableMapOf<String, Int>()
    /**
     * Counts service replies still outstanding; the reply that brings it to zero ends the round.
     */
    private val pendingQueries = AtomicInteger(0)
    /**
     * Keeps a second round from starting while one runs; later callers only join pending.
     */
    private val querying = AtomicBoolean(false)
    /**
     * Last error reported by any service; it stays set even when other services returned an id.
     */
    private var error: Exception? = null
    private var udid: String? = null
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /* Private API */

    private fun queryServices() {
        if (checking.compareAndSet(false, true) && hasPermission()) {
            // Services belonging to this app are skipped, and the search stops once three foreign
            // services are found.
            for (resolveInfo in application.packageManager.queryIntentServices(Intent("games.my.mrgs.intent.action.OPEN_UDID"), 0)) {
                if (resolveInfo.serviceInfo.packageName != application.packageName) {
                    services.add(ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name))
                    if (services.size >= 3) {
                        break
                    }
                }
            }
        }
    }

    private fun hasPermission(): Boolean {
        val packageName = application.packageName
        return ContextCompat.checkSelfPermission(application, "$packageName.permission.OPEN_UDID") ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Copies and clears pending under its lock before posting, so each queued callback is handed
     * to the UI thread once.
     */
    private fun dispatchCallbacks() {
        val callbacks = mutableListOf<UdidCallback>()
        // collect callbacks
        synchronized(pending) {
            callbacks.addAll(pending)
            pending.clear()
        }
        // dispatch callbacks
        MRGSThreadUtil.runOnUiThread { deliverCallbacks(callbacks.toList(), this) }
    }

    private fun deliverCallbacks(callbacks: List<UdidCallback>, udidInstance: OpenUdidManager) = callbacks.forEach {
        // Success whenever an id was found or no error was recorded, so with neither, onSuccess
        // receives null; failure only when no id exists and some service reported an error.
        if (udidInstance.udid?.isNotEmpty() == true || udidInstance.error == null) {
            it.onSuccess(udidInstance.udid)
        } else {
            it.onFailure(udidInstance.error!!)
        }
    }

    private fun finishQuery() {
        if (pendingQueries.decrementAndGet() == 0) {
            querying.set(false)
            ready.set(true)
            // Picks the id with the highest count, and an empty map leaves udid null; e.g. replies
            // a, a, b leave a at 1 and b at 0, so a is chosen.
            udid = udidCounts.maxByOrNull { it.value }?.key
            dispatchCallbacks()
        }
    }

    /* Public API */

    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun fetchUdid(): String? {

        // The task runs on the single-thread executor, so concurrent fetchUdid calls are served
        // one after another; get throws TimeoutException if no answer comes within 15 seconds.
        return executor.submit(object : Callable<String?> {
            @Volatile
            private var result: String? = null
            private val done: AtomicBoolean = AtomicBoolean(false)

            @Throws(InterruptedException::class)
            override fun call(): String? {
                // Callbacks may arrive on another thread, so this worker polls the done flag every
                // 500 ms; a failure ends the wait with a null result.
                requestUdid(object : UdidCallback {
                    override fun onSuccess(udid: String?) {
                        result = udid
                        done.set(true)
                    }

                    override fun onFailure(error: Exception) {
                        done.set(true)
                    }
                })
                while (!done.get()) {
                    Thread.sleep(500)
                }
                return result
            }
        }).get(15, TimeUnit.SECONDS)
    }

    /**
     * Call this to request the Udid.
     *
     * @param callback [UdidCallback] instance
     */
    fun requestUdid(callback: UdidCallback) {
        // After a finished round the callback is queued and dispatched at once with the stored
        // result.
        if (ready.get()) {
            pending.add(callback)
            dispatchCallbacks()
            return
        }
        if (!hasPermission()) {
            callback.onFailure(OpenUDIDServicesPermissionException())
            return
        }
        if (hasServices()) {
            pending.add(callback)

            // Only the first caller of a round starts the requests; the others wait in pending and
            // are served when the round ends.
            if (querying.getAndSet(true)) {
                return
            }

            val request = Message.obtain(null, 1)
            // Set before any request starts, so the count matches the number of finishQuery calls
            // the round will make.
            pendingQueries.set(services.size)

            for (component in services) {
                UdidRequest(this, Intent().also { it.component = component }, request).execute(object : ServiceCallback {
                    override fun onResponse(call: UdidRequest, response: Message) {
                        // Replies without a non-empty udid string still finish their query but add
                        // nothing to the tally.
                        response.data.getString("udid", null)?.let {
                            if (it.isNotEmpty()) {
                                synchronized(udidCounts) {
                                    udidCounts[it] = udidCounts[it]?.plus(1) ?: 0
                                }
                            }
                        }
                        finishQuery()
                    }

                    override fun onError(call: UdidRequest, error: Exception) {
                        this@OpenUdidManager.error = error
                        finishQuery()
                    }
                })
            }
            return
        }

        // Reached when the permission is held but no foreign service answered the intent.
        callback.onFailure(OpenUDIDServicesNotAvailableException())
    }

    fun hasServices(): Boolean {
        // Discovery runs only on the first call; later calls read the list it filled.
        queryServices()
        return services.isNotEmpty()
    }
}
