/*
 * Wraps the Google Play Billing client, reaching every client method through reflection and
 * receiving its callbacks through dynamic proxies over the library's listener interfaces. Work
 * given to runWhenReady runs at once when the client reports ready. Otherwise it is queued in
 * pendingTasks and a connection is started, and the setup callback records the response code and
 * drains the queue. queryBillingConfig builds on that queue to turn the asynchronous config
 * request into a suspend call. The last recorded response code also decides what isAvailable
 * returns.
 */
package games.my.mrgs.internal.store.google

import android.content.Context
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener
import games.my.mrgs.MRGSLog
import java.lang.reflect.Proxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class BillingClient(private val context: Context) {

    private val client: Any
    /**
     * Starts as OK, so isAvailable returns true before any connection attempt has reported back.
     */
    private var responseCode: Int = BillingResponseCode.OK.code

    /**
     * Tasks waiting for billing setup; every access is synchronized on the list itself, because
     * the setup callback and callers can reach it separately.
     */
    private val pendingTasks = mutableListOf<Runnable>()

    init {
        // The google billing client is built through reflection
        val newBuilder = com.android.billingclient.api.BillingClient::class.java.getMethod("newBuilder", Context::class.java)
        val builder = newBuilder.invoke(null, context)

        val billingBuilderClass = com.android.billingclient.api.BillingClient.Builder::class.java
        val pendingPurchasesParamsClass = PendingPurchasesParams::class.java

        val newPendingPurchasesParamsBuilder = pendingPurchasesParamsClass.getMethod("newBuilder")

        val pendingPurchasesParamsBuilder = newPendingPurchasesParamsBuilder.invoke(null)
        val ppParamsBuilderClass = PendingPurchasesParams.Builder::class.java

        // One-time products get pending purchases enabled on these params, which are then passed
        // to enablePendingPurchases before the client is built.
        ppParamsBuilderClass.getMethod("enableOneTimeProducts").invoke(pendingPurchasesParamsBuilder)
        val pendingPurchasesParams = ppParamsBuilderClass.getMethod("build").invoke(pendingPurchasesParamsBuilder)

        val newPendingPurchasesParamsMethod = billingBuilderClass.getMethod("enablePendingPurchases", pendingPurchasesParamsClass)
        newPendingPurchasesParamsMethod.invoke(builder, pendingPurchasesParams)

        // Purchase updates go to a proxy implementing PurchasesUpdatedListener, whose calls are
        // handled by PurchasesUpdatedListenerProxy.
        val proxyListener = Proxy.newProxyInstance(
            PurchasesUpdatedListenerProxy::class.java.classLoader,
            arrayOf<Class<*>>(PurchasesUpdatedListener::class.java),
            PurchasesUpdatedListenerProxy()
        )

        val setListenerMethod = billingBuilderClass.getMethod("setListener", PurchasesUpdatedListener::class.java)
        setListenerMethod.invoke(builder, proxyListener)

        // Any failed lookup or invocation above propagates out of the constructor; GoogleStore
        // catches it and keeps a null client.
        client = billingBuilderClass.getMethod("build").invoke(builder)!!
    }

    /**
     * Each call makes a fresh state-listener proxy routed to onBillingResult. If starting the
     * connection throws, a result with code -1 (SERVICE_DISCONNECTED) is fed to onBillingResult so
     * queued tasks still run instead of waiting indefinitely.
     */
    private fun connect() {
        try {
            val proxyListener = Proxy.newProxyInstance(
                BillingClientStateListenerProxy::class.java.classLoader,
                arrayOf<Class<*>>(BillingClientStateListener::class.java),
                BillingClientStateListenerProxy(::onBillingResult)
            )

            val connectMethod = com.android.billingclient.api.BillingClient::class.java.getMethod("startConnection", BillingClientStateListener::class.java)
            connectMethod.invoke(client, proxyListener)
        } catch (e: Throwable) {
            MRGSLog.error("Couldn't connect to google billing.", e)
            onBillingResult(BillingResult2(-1, "Couldn't connect to google billing."))
        }
    }

    /**
     * The code is stored before anything else, so isAvailable reflects even a result that is
     * otherwise ignored. A DEVELOPER_ERROR while the client still reports CONNECTING leaves the
     * queue untouched for a later setup result. Any other result runs every queued task on the
     * callback thread whatever the code, so tasks also run after a failed setup.
     */
    private fun onBillingResult(result: BillingResult2) {
        responseCode = result.responseCode

        if (responseCode == BillingResponseCode.DEVELOPER_ERROR.code && getConnectionState() == ConnectionState.CONNECTING) {
            return
        }

        synchronized(pendingTasks) {
            pendingTasks.forEach { it.run() }
            pendingTasks.clear()
        }
    }

    /**
     * Each call made while the client is not ready both queues the task and calls connect again.
     */
    private fun runWhenReady(runnable: Runnable) {
        if(isReady()) {
            runnable.run()
        } else {
            synchronized(pendingTasks) {
                pendingTasks.add(runnable)
            }
            connect()
        }
    }

    fun disconnect() {
        com.android.billingclient.api.BillingClient::class.java.getMethod("endConnection").invoke(client)
    }

    /**
     * The continuation resumes once with the listener's result, or with the exception if
     * reflection fails before the request is made. If the listener is never called, the coroutine
     * never resumes; GoogleStore bounds this with a timeout.
     */
    suspend fun queryBillingConfig(): BillingConfigResult = suspendCoroutine { continuation ->
        runWhenReady {
            try {
                val parameters = GetBillingConfigParams::class.java
                val buildMethod = parameters.getMethod("newBuilder").invoke(null)
                val configParams = GetBillingConfigParams.Builder::class.java.getMethod("build").invoke(buildMethod)

                val responseListener = Proxy.newProxyInstance(
                    BillingConfigResponseListenerProxy::class.java.classLoader,
                    arrayOf<Class<*>>(BillingConfigResponseListener::class.java),
                    BillingConfigResponseListenerProxy { result, config ->
                        continuation.resume(BillingConfigResult(result, config))
                    }
                )

                val getBillingConfigMethod = com.android.billingclient.api.BillingClient::class.java.getMethod("getBillingConfigAsync",
                    GetBillingConfigParams::class.java, BillingConfigResponseListener::class.java)

                getBillingConfigMethod.invoke(client, configParams, responseListener)
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * Whether google billing is available, judged by the last response code.
     */
    fun isAvailable(): Boolean {
        // For example, after a setup result of 3 this returns false, while after -1 it stays true.
        return responseCode != BillingResponseCode.SERVICE_UNAVAILABLE.code
                && responseCode != BillingResponseCode.BILLING_UNAVAILABLE.code
    }

    fun getConnectionState(): ConnectionState {
        val connectionState = com.android.billingclient.api.BillingClient::class.java.getMethod("getConnectionState").invoke(client) as Int
        // The library's integer state is used as an ordinal index, so 0 to 3 map to DISCONNECTED
        // through CLOSED, and any other value throws IndexOutOfBoundsException.
        return ConnectionState.entries[connectionState]
    }

    fun isReady(): Boolean {
        return com.android.billingclient.api.BillingClient::class.java.getMethod("isReady").invoke(client) as Boolean
    }

    /**
     * Mirrors the library's numeric response codes; within this class only OK,
     * SERVICE_UNAVAILABLE, BILLING_UNAVAILABLE and DEVELOPER_ERROR are read.
     */
    enum class BillingResponseCode(val code: Int) {
        SERVICE_TIMEOUT(-3),
        FEATURE_NOT_SUPPORTED(-2),
        SERVICE_DISCONNECTED(-1),
        OK(0),
        USER_CANCELED(1),
        SERVICE_UNAVAILABLE(2),
        BILLING_UNAVAILABLE(3),
        ITEM_UNAVAILABLE(4),
        DEVELOPER_ERROR(5),
        ERROR(6),
        ITEM_ALREADY_OWNED(7),
        ITEM_NOT_OWNED(8),
        NETWORK_ERROR(12),
    }

    enum class ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        CLOSED,
        ;
    }

}
