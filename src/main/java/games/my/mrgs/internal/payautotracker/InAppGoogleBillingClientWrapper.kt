/*
 * Wraps a Google Play BillingClient to read purchase history for one-time products and
 * subscriptions. It keeps the set of purchases already seen and stores it in an encrypted file.
 * initialize builds the client, starts connecting and loads the saved set. getPurchaseHistory
 * queues its query until onBillingSetupFinished reports success and runs the queue. Each query
 * reports only purchases not seen before, then rewrites the file.
 */
package games.my.mrgs.internal.payautotracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import games.my.mrgs.CryptoUtils
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.EncodedStrings
import games.my.mrgs.utils.MRGSFileManager
import games.my.mrgs.utils.MRGSThreadUtil
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException

public class InAppGoogleBillingClientWrapper : BillingClientStateListener {
    /**
     * Stays null until initialize succeeds; every billingClient?. call does nothing before that.
     */
    private var billingClient: BillingClient? = null
    private var billingAvailable: Boolean = false
    private val connected = AtomicBoolean(false)
    /**
     * Keeps startConnection from starting a second attempt while one is in flight. It is cleared
     * by both billing callbacks and by a thrown exception.
     */
    private var connecting = false
    /**
     * Limits reconnects to 2. startConnection increments it only from 0 or 1, and a disconnect
     * schedules a retry only while it is at most 1. Example: first connect 0→1; disconnect, retry
     * 1→2; a second disconnect schedules nothing until an idle getPurchaseHistory resets it to 0.
     */
    private var retryCount = 0
    /**
     * Holds every known purchase, restored from file and grown by queries. Set equality decides
     * whether a record counts as new.
     */
    private val pendingPurchases = mutableSetOf<InAppHistoryPurchase>()
    private val pendingActions = ConcurrentLinkedQueue<() -> Unit>()

    /**
     * Returns at once if already connected or connecting. The result comes back through this
     * object's BillingClientStateListener callbacks.
     */
    private fun startConnection() {
        if (!connected.get() && !connecting) {
            connecting = true
            MRGSLog.d("InAppPurchaseTracker Google Billing startConnection")

            if (retryCount <= 1){
                retryCount++
            }
            MRGSThreadUtil.invokeInBackground {
                try {
                    this.billingClient?.startConnection(this)
                } catch (e: Exception) {
                    MRGSLog.d("InAppPurchaseTracker Google Billing connection failed: $e")
                    connecting = false
                    connected.set(false)
                }
            }
        }
    }

    /**
     * Queued actions run only after a successful setup. After a failed setup they stay queued
     * until some later setup succeeds.
     */
    private fun runWhenConnected(action: () -> Unit) {
        if (connected.get()) {
            action()
        } else {
            pendingActions.add(action)
            startConnection()
        }
    }

    private fun queryPurchaseHistory(type: String, listener: PurchaseHistoryResponseListener) {
        val params = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(type)
            .build()
        billingClient?.queryPurchaseHistoryAsync(params, listener)
    }

    /**
     * A record is reported only when add returns true, meaning it was not already known. Any other
     * stored purchase with exactly the same products is then dropped. Example: stored A with
     * [sku1], new B with [sku1]: B is added and reported, and A is removed.
     */
    private fun collectPurchaseRecords(productType: String, records: List<PurchaseHistoryRecord>?, purchases: MutableSet<InAppHistoryPurchase>) {
        records?.forEach { record ->
            val inAppHistoryPurchase = InAppHistoryPurchase(record, productType)
            if (pendingPurchases.add(inAppHistoryPurchase)) {
                // If there's a product overlap between this new purchase and others in pendingPurchases. Remove the older ones.
                purchases.add(inAppHistoryPurchase)
                /**
                 * Matches are collected first and removed after the loop, so the set is not
                 * changed while it is being iterated.
                 */
                val potentialOverlappingPurchases = mutableListOf<InAppHistoryPurchase>()
                for (existingPurchase in pendingPurchases) {
                    if (existingPurchase != inAppHistoryPurchase && existingPurchase.products.size == inAppHistoryPurchase.products.size && existingPurchase.products.containsAll(inAppHistoryPurchase.products)) {
                        potentialOverlappingPurchases.add(existingPurchase)
                    }
                }
                if (potentialOverlappingPurchases.isNotEmpty()) {
                    pendingPurchases.removeAll(potentialOverlappingPurchases.toSet())
                }
            }
        }
    }

    /**
     * Runs the queued actions in queue order, then empties the queue.
     */
    private fun flushPendingActions() {
        if (pendingActions.isNotEmpty()) {
            pendingActions.forEach {
                it()
            }
            pendingActions.clear()
        }
    }

    /**
     * Reverses saveHistoryToFile: decrypt, Base64-decode, parse a JSON array, and build one
     * purchase per element. Bad elements are logged and skipped. An empty array leaves the current
     * set as it is, while a non-empty one replaces it. Bad Base64 is caught as
     * IllegalArgumentException, but malformed JSON text propagates as JSONException.
     */
    @Throws(JSONException::class)
    private fun restoreSavedPurchases() {
        val savedPurchasesString =
            MRGSFileManager.readFile(MRGSFileManager.getWritableAppPath() + SAVED_PAYMENT_FILE_NAME)
        savedPurchasesString?.let { key ->
            val dataKey: String = EncodedStrings.decode(EncodedStrings.encodedStorageKey)
            val decryptedResult = CryptoUtils.decrypt(key, dataKey.toByteArray(Charsets.UTF_8))
            decryptedResult?.let { data ->
                try {
                    val jsonArray =
                        JSONArray(String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8))
                    if (jsonArray.length() == 0) {
                        MRGSLog.d("InAppPurchaseTracker can't restore history purchases: no saved items.")
                        return
                    }
                    if (pendingPurchases.isNotEmpty()) {
                        pendingPurchases.clear()
                    }
                    for (i in 0 until jsonArray.length()) {
                        val importResultString = jsonArray.get(i).toString()
                        try {
                            pendingPurchases.add(InAppHistoryPurchase(importResultString))
                        } catch (e: JSONException) {
                            MRGSLog.d("Can't create history purchase from $importResultString : $e")
                        }
                    }
                    MRGSLog.d("InAppPurchaseTracker restore history purchases size: ${pendingPurchases.size}")
                } catch (e: IllegalArgumentException) {
                    MRGSLog.d("Decoded data exception: $e")
                }
            }
        }
    }

    /**
     * Overwrites the file with the whole current set. A purchase whose toJson throws is left out
     * of the file.
     */
    private fun saveHistoryToFile() {
        val resultFile = MRGSFileManager.getWritableAppPath() + SAVED_PAYMENT_FILE_NAME
        val jsonArray = JSONArray()

        for (purchase in pendingPurchases) {
            try {
                jsonArray.put(purchase.toJson())
            } catch (e: JSONException) {
                MRGSLog.d("InAppPurchaseTracker can't save purchase $purchase:\n $e")
            }
        }
        val encodedContent: ByteArray = Base64.encode(jsonArray.toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        val dataKey: String = EncodedStrings.decode(EncodedStrings.encodedStorageKey)
        val encryptedContent = CryptoUtils.encrypt(encodedContent, dataKey.toByteArray(Charsets.UTF_8))
        MRGSFileManager.writeFile(encryptedContent, resultFile)
    }

    /**
     * Resetting retryCount when idle gives each new request a fresh reconnect budget. The callback
     * receives only purchases that are new to this wrapper. It is never called while no connection
     * succeeds.
     */
    public fun getPurchaseHistory(historyPurchaseResult: (Set<InAppHistoryPurchase>) -> Unit) {
        if (!connected.get() && !connecting && retryCount >= 1){
            retryCount = 0
        }
        val resultPurchases = mutableSetOf<InAppHistoryPurchase>()
        runWhenConnected {
            queryPurchaseHistory(BillingClient.ProductType.INAPP) { billingResult, purchaseHistoryRecords ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    collectPurchaseRecords(
                        BillingClient.ProductType.INAPP,
                        purchaseHistoryRecords,
                        resultPurchases
                    )
                }
                // The SUBS query starts inside the INAPP callback, whatever INAPP returned. The
                // file is saved and the result delivered only once both queries have answered; a
                // failed query just contributes nothing.
                queryPurchaseHistory(BillingClient.ProductType.SUBS) { billingSubResult, subHistoryRecords ->
                    if (billingSubResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        collectPurchaseRecords(
                            BillingClient.ProductType.SUBS,
                            subHistoryRecords,
                            resultPurchases
                        )
                    }
                    saveHistoryToFile()
                    historyPurchaseResult(resultPurchases)
                }
            }
        }
    }

    /**
     * If building the client throws ClassNotFoundException, neither the connection nor the restore
     * happens. A JSONException from restoreSavedPurchases can escape after the connection has
     * already started.
     */
    @Throws(JSONException::class)
    public fun initialize(context: Context) {


        try {
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener { _, _ ->
                } // empty listener; PurchaseHistoryResponseListener is used to query history purchases
                .build()
            billingAvailable = true
        } catch (e: ClassNotFoundException) {
            billingAvailable = false
            return
        }

        startConnection()
        restoreSavedPurchases()
    }

    /**
     * Clears both flags so startConnection can run again, and retries after 3 seconds on the main
     * thread while the retry budget allows.
     */
    override fun onBillingServiceDisconnected() {
        connected.set(false)
        connecting = false
        MRGSLog.d("InAppPurchaseTracker Google Billing Service Disconnected")
        if (retryCount <= 1){
            Handler(Looper.getMainLooper()).postDelayed({
                startConnection()
            }, 3000L)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        connecting = false
        // A response code of 0 is BillingResponseCode.OK. Failure leaves the queued actions
        // waiting and schedules no retry.
        if (billingResult.responseCode == 0) {
            connected.set(true)
            flushPendingActions()
        } else {
            connected.set(false)
            MRGSLog.d("InAppPurchaseTracker Google Billing client can not connect to billing service: ${billingResult.debugMessage}")
        }
    }

    public companion object {
        private const val SAVED_PAYMENT_FILE_NAME = "savedHistoryPurchases.dat"
    }
}
