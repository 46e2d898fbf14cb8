/*
 * Watches purchases made through the Play Billing client, reports them to a PurchaseMonitor
 * listener and looks up product details for receipts on request. start() opens the billing
 * connection and begins collecting activity-resume events. A successful setup, each resume and
 * each purchase update all lead to checkPurchases, which queries in-app and subscription purchases
 * in parallel and hands the combined receipts to the listener. The mutex runs those checks one at
 * a time, so listener callbacks from them never overlap. stop() cancels the resume collection and
 * ends the connection, and the started flag makes a repeated start or stop do nothing.
 */
package games.my.mrgs.internal.payautotracker.google

import android.app.Application
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.bus.data.PaymentSource
import games.my.mrgs.internal.payautotracker.Product
import games.my.mrgs.internal.payautotracker.ProductType
import games.my.mrgs.internal.payautotracker.PurchaseMonitor
import games.my.mrgs.internal.payautotracker.Receipt
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The context is used only during construction, to build the client and to reach the Application
 * for lifecycle callbacks. All launches go into the caller's scope, so cancelling that scope also
 * cancels pending checks.
 */
class GoogleBillingAdapter(
    context: Context,
    private val scope: CoroutineScope,
) : PurchaseMonitor, BillingClientStateListener {
    private val billingClient: BillingClient
    /**
     * Held around each purchase query together with its listener call, so a burst of resumes and
     * updates runs them one after another rather than concurrently.
     */
    private val mutex = Mutex()
    private val lifecycleObserver = ActivityLifecycleObserver()
    /**
     * Read inside checkPurchases only once the query finishes; while it is null, the query results
     * are dropped.
     */
    private var listener: PurchaseMonitor.Listener? = null
    /**
     * Job that collects resume events; it is non-null only between start and stop.
     */
    private var billingJob: Job? = null

    // true while the adapter is stopped
    private val started = AtomicBoolean(true)

    override val source: PaymentSource = PaymentSource.GOOGLE

    init {
        // The purchases-updated callback ignores its payload and triggers a full re-query, so the
        // listener gets the whole owned set rather than only the change. Pending purchases are
        // enabled for one-time products only.
        billingClient = BillingClient.newBuilder(context)
            .setListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .enableAutoServiceReconnection()
            .build()
        (context.applicationContext as Application)
            .registerActivityLifecycleCallbacks(lifecycleObserver)
    }

    private fun checkPurchases() {
        // Launched on Main; the query switches to IO inside, and the listener is then called back
        // on Main while the lock is still held.
        scope.launch(Dispatchers.Main) {
            mutex.withLock {
                listener?.onPurchases(queryPurchasesAsync())
            }
        }
    }

    private fun onActivityResumed() {
        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#onActivityResumed")
        checkPurchases()
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling], onPurchasesUpdated: $result, purchases: ${purchases?.size}")
        checkPurchases()
    }

    /**
     * Turns the callback API into a suspend call, and an empty request returns at once without
     * touching the client. The response code is only logged, so the list the result carries is
     * returned unchanged. The isActive check skips resuming a continuation that was already
     * cancelled.
     */
    private suspend fun queryProductDetails(products: List<QueryProductDetailsParams.Product>): List<ProductDetails> =
        withContext(Dispatchers.IO) {
            if (products.isEmpty()) {
                return@withContext emptyList()
            }
            return@withContext suspendCancellableCoroutine { continuation ->
                val param = QueryProductDetailsParams.newBuilder()
                    .setProductList(products)
                    .build()
                billingClient.queryProductDetailsAsync(
                    param,
                    ProductDetailsResponseListener { result, details ->
                        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryProducts: $result, details: $details")
                        if (continuation.isActive) {
                            continuation.resume(details.productDetailsList)
                        }
                    }
                )
            }
        }

    /**
     * Runs the in-app and subscription queries concurrently and joins their results, in-app first.
     * A non-OK response gives an empty list for that type rather than an error, so a failed
     * subscription query still lets in-app receipts through. Example: 2 in-app purchases and 1
     * subscription give 3 receipts, the first two tagged INAPP.
     */
    private suspend fun queryPurchasesAsync(): List<JsonReceipt> = withContext(Dispatchers.IO) {
        val inapps = async {
            MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryPurchases [INAPP]")
            val queryParam = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            suspendCancellableCoroutine<List<JsonReceipt>> { continuation ->
                billingClient.queryPurchasesAsync(queryParam) { result, purchases ->
                    MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryPurchases [INAPP]: $result, purchases: ${purchases.size}}")
                    val models: MutableList<JsonReceipt> = ArrayList()
                    if (result.responseCode == BillingResponseCode.OK && purchases.isNotEmpty()) {
                        purchases.forEach {
                            models.add(JsonReceipt(it, ProductType.INAPP))
                        }
                    }
                    if (continuation.isActive) {
                        continuation.resume(models)
                    }
                }
            }
        }
        val subs = async {
            MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryPurchases [SUBS]")
            val queryParam = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            suspendCancellableCoroutine<List<JsonReceipt>> { continuation ->
                billingClient.queryPurchasesAsync(queryParam) { result, purchases ->
                    MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryPurchases [SUBS]: $result, purchases: ${purchases.size}}")
                    val models: MutableList<JsonReceipt> = ArrayList()
                    if (result.responseCode == BillingResponseCode.OK && purchases.isNotEmpty()) {
                        purchases.forEach {
                            models.add(JsonReceipt(it, ProductType.SUBS))
                        }
                    }
                    if (continuation.isActive) {
                        continuation.resume(models)
                    }
                }
            }
        }
        return@withContext inapps.await() + subs.await()
    }

    /**
     * Maps the tracker's own type enum onto the billing library's product type strings, with one
     * branch for each value.
     */
    private fun productTypeName(type: ProductType): String {
        return when (type) {
            ProductType.INAPP -> BillingClient.ProductType.INAPP
            ProductType.SUBS -> BillingClient.ProductType.SUBS
        }
    }

    /**
     * Product ids are deduplicated per type before querying, and each receipt gets back the
     * products for its ids, in its own id order. Ids with no returned details are dropped
     * silently. Example: receipts A (INAPP, [x, y]) and B (INAPP, [x]) send one query for x and y;
     * if only x resolves, A and B both map to [x].
     */
    override suspend fun queryProducts(
        receipts: List<Receipt>,
    ): List<Pair<Receipt, List<Product>>> = withContext(Dispatchers.IO) {
        if (receipts.isEmpty()) {
            return@withContext emptyList()
        }
        return@withContext coroutineScope {
            val inapps = async {
                receipts.filter { it.type == ProductType.INAPP }
                    .flatMap { it.productIds }.distinct()
                    .map { productId ->
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productTypeName(ProductType.INAPP))
                            .build()
                    }
                    .let { queryProductDetails(it) }
            }
            val subs = async {
                receipts.filter { it.type == ProductType.SUBS }
                    .flatMap { it.productIds }.distinct()
                    .map { productId ->
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productTypeName(ProductType.SUBS))
                            .build()
                    }
                    .let { queryProductDetails(it) }
            }
            // associateBy keeps the last entry for a key, so if the same id comes back as both
            // types, the subscription details win.
            val details = (inapps.await() + subs.await()).associateBy { it.productId }
            return@coroutineScope receipts.map { receipt ->
                receipt to receipt.productIds.mapNotNull { id -> details[id]?.let(::GoogleProduct) }
            }
        }
    }

    override fun setListener(listener: PurchaseMonitor.Listener) {
        this.listener = listener
    }

    /**
     * Only logged; reconnecting is left to the client, which was built with automatic service
     * reconnection.
     */
    override fun onBillingServiceDisconnected() {
        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#onBillingServiceDisconnected")
    }

    /**
     * A successful setup triggers one check, so purchases already owned at connection time are
     * reported. A failed setup is only logged.
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#onBillingSetupFinished: $result")
        if (result.responseCode == BillingResponseCode.OK) {
            checkPurchases()
        }
    }

    override fun start() {
        // The flag changes from true to false here, so a second start without a stop in between
        // does nothing.
        if (started.compareAndSet(true, false)) {
            MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#start")
            billingClient.startConnection(this)
            billingJob = scope.launch(Dispatchers.Main) {
                // Collection runs until stop cancels the job, and each emission triggers a
                // purchase check.
                lifecycleObserver.activityResumed.collect { onActivityResumed() }
            }
        }
    }

    override fun stop() {
        // Acts only after a successful start. The job is cancelled before the connection ends, so
        // later resumes no longer trigger checks. Checks already launched in scope are separate
        // coroutines and are not cancelled here.
        if (started.compareAndSet(false, true)) {
            MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#stop")
            billingJob?.cancel()
            billingJob = null
            billingClient.endConnection()
        }
    }
}
