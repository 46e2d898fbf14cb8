/*
 * Watches store purchases through a PurchaseMonitor, sends each new receipt to a ReceiptValidator
 * together with device and user identifiers, and publishes the validated ones on PurchaseBus. A
 * monitor callback first passes through prepareReceipts, which filters the receipts against
 * storage, saves new ones as unsent and claims their keys in memory. The claimed receipts are then
 * validated concurrently, and a final locked step records validated ids and removes those receipts
 * from unsent storage. One mutex guards both the storage and the in-memory key set, so overlapping
 * callbacks cannot claim the same receipt twice. Instances come only from create.
 */
package games.my.mrgs.internal.payautotracker

import android.content.Context
import bus.PurchaseBus
import deviceinfo.DeviceIdReader
import deviceinfo.DeviceIds
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.MRGSUsers
import games.my.mrgs.internal.ApiSessionHandler
import games.my.mrgs.internal.ApiUrlBuilder
import games.my.mrgs.internal.EncodedStrings
import games.my.mrgs.internal.bus.data.ValidatedPurchase
import games.my.mrgs.internal.payautotracker.google.GoogleApi
import games.my.mrgs.internal.payautotracker.google.GoogleBillingAdapter
import games.my.mrgs.internal.payautotracker.google.GoogleStorage
import games.my.mrgs.utils.MRGSFileManager
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import java.io.File

internal class InAppPurchaseTracker private constructor(
    private val scope: CoroutineScope,
    private val purchaseMonitor: PurchaseMonitor,
    private val receiptStorage: ReceiptStorage,
    private val validator: ReceiptValidator,
) {

    /**
     * Serializes prepareReceipts with the result bookkeeping, so concurrent callbacks never
     * interleave storage reads and writes or updates to trackedReceiptKeys.
     */
    private val mutex = Mutex()
    /**
     * Keys of receipts claimed by a running batch. A key is added in prepareReceipts and removed
     * after validation whether or not it succeeded, so a receipt that failed is picked up again
     * from unsent storage on a later update.
     */
    private val trackedReceiptKeys = mutableSetOf<String>()

    init {
        purchaseMonitor.setListener(::onReceiptsUpdated)
        // Storage preparation is launched on the scope and is not awaited here.
        scope.launch { receiptStorage.prepare() }
    }

    fun startTracking() {
        MRGSLog.d("MRGSInAppPurchaseTracker#startTracking")
        purchaseMonitor.start()
    }

    fun stopTracking() {
        MRGSLog.d("MRGSInAppPurchaseTracker#stopTracking")
        purchaseMonitor.stop()
    }

    private fun onReceiptsUpdated(receipts: List<Receipt>) {
        // Each update runs in its own coroutine, so batches from separate callbacks can overlap
        // and rely on the mutex.
        scope.launch {
            val receiptsToSend = prepareReceipts(receipts)
            // An empty result means prepareReceipts claimed no keys, so there is nothing to
            // release.
            if (receiptsToSend.isEmpty()) return@launch

            // supervisorScope keeps one failing async child from cancelling its siblings.
            val validatedReceiptJsons = supervisorScope {
                // At most 5 receipts are validated at the same time.
                val limiter = Semaphore(5)

                val receiptProducts = try {
                    purchaseMonitor.queryProducts(receiptsToSend)
                } catch (tr: Exception) {
                    MRGSLog.error("MRGSInAppPurchaseTracker couldn't validate receipt, cause: #queryProducts thrown exception: ", tr)
                    // With no products there are no jobs, so the locked step below only releases
                    // the claimed keys and the receipts stay unsent for retry.
                    emptyList()
                }

                // Identifiers are read once per batch and shared by every validation request in
                // it.
                val installSource = (session.ApiSessionProvider.getInstance() as? ApiSessionHandler)?.installSource()

                val device = MRGSDevice.getInstance()
                val appsflyerId = DeviceIds.appsflyerId()
                val deviceId = DeviceIdReader.read(device)
                val country = device.country
                val idfa = DeviceIds.getIdfa()
                val idfv = DeviceIds.getIdfv()
                val currentUserId = MRGSUsers.getInstance().currentUserId

                // Each job yields a receipt key paired with its validated JSON, or null.
                val validateJobs = receiptProducts.map { pair ->
                    async {
                        val receipt = pair.first
                        val products = pair.second
                        try {
                            when {
                                // Returns before taking a permit, so receipts without products
                                // never wait on the limiter.
                                products.isEmpty() -> {
                                    MRGSLog.d("MRGSInAppPurchaseTracker couldn't validate receipt, cause: Google didn't return products for $receipt")
                                    return@async null
                                }

                                else -> {
                                    limiter.withPermit {
                                        val event = ReceiptValidationEvent(
                                            userId = currentUserId,
                                            appsflyerId = appsflyerId,
                                            deviceId = deviceId,
                                            idfa = idfa,
                                            idfv = idfv,
                                            country = country,
                                            installSource = installSource
                                        )

                                        val response = validator.validate(
                                            ReceiptValidationRequest(
                                                products = products,
                                                receipt = receipt,
                                                event = event
                                            )
                                        )

                                        return@async when {
                                            response.isValid() -> {
                                                MRGSLog.d("MRGSInAppPurchaseTracker receipt was validated successfully: $receipt")
                                                // If a valid response has no JSON, requireNotNull
                                                // throws, the catch below logs it, and the job
                                                // yields null.
                                                receipt.key to requireNotNull(response.json())
                                            }

                                            else -> {
                                                MRGSLog.d("MRGSInAppPurchaseTracker receipt wasn't validated cause: $receipt, error: ${response.error()}")
                                                null
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (tr: Exception) {
                            MRGSLog.error("MRGSInAppPurchaseTracker receipt wasn't validated cause: $receipt, error: ", tr)
                        }

                        // Reached only after an exception has been caught.
                        null
                    }
                }

                // If two receipts share a key, toMap keeps the later one.
                validateJobs.awaitAll().filterNotNull().toMap()
            }

            mutex.withLock {
                val validatedReceiptIds = mutableSetOf<String>()
                val validatedReceipts = mutableListOf<Receipt>()
                val validatedReceiptKeys = validatedReceiptJsons.keys

                // Loops over every claimed receipt rather than over the results, so each claimed
                // key is released even when validation failed.
                receiptsToSend.forEach { receipt ->
                    val key = receipt.key
                    trackedReceiptKeys.remove(key)

                    when {
                        validatedReceiptKeys.contains(key) -> {
                            try {
                                val signature = receipt.signature
                                // A receipt without a signature is not published but is still
                                // marked validated below.
                                if (!signature.isNullOrEmpty()) {
                                    PurchaseBus.publish(
                                        ValidatedPurchase(
                                            purchaseMonitor.source,
                                            signature,
                                            requireNotNull(validatedReceiptJsons[key]).toString()
                                        )
                                    )
                                }
                                // Marked only after publishing succeeds; if publish throws, the
                                // receipt stays in unsent storage and is retried.
                                validatedReceiptIds.add(receipt.id)
                                validatedReceipts.add(receipt)
                            } catch (tr: Throwable) {
                                MRGSLog.error("MRGSInAppPurchaseTracker couldn't consume receipt cause: $receipt, error: ", tr)
                            }
                        }

                        else -> Unit
                    }
                }

                receiptStorage.addValidatedReceiptIds(validatedReceiptIds)
                receiptStorage.removeUnsentReceipts(validatedReceipts)
            }
        }
    }

    /**
     * All storage calls here run on Dispatchers.IO while holding the same mutex as the bookkeeping
     * step.
     */
    private suspend fun prepareReceipts(receipts: List<Receipt>): List<Receipt> = withContext(Dispatchers.IO) {
        mutex.withLock {
            val validatedReceiptIds = receiptStorage.readValidatedReceiptIds()
            val unsentReceipts = receiptStorage.readUnsentReceipts()
            val unsentReceiptKeys = unsentReceipts.associateBy { it.key }.keys

            val newReceipts = mutableListOf<Receipt>()
            receipts.forEach {
                when {
                    // A subscription receipt without a signature is dropped: it is neither stored
                    // nor sent.
                    it.type == ProductType.SUBS && it.signature.isNullOrEmpty() -> Unit

                    else -> {
                        try {
                            when {
                                // Already-validated receipts are matched by id, while pending ones
                                // are matched by key.
                                validatedReceiptIds.contains(it.id) -> Unit
                                unsentReceiptKeys.contains(it.key) -> Unit
                                else -> newReceipts.add(it)
                            }
                        } catch (e: Exception) {
                            MRGSLog.error("MRGSInAppPurchaseTracker#prepareReceipts failed, cause: ", e)
                        }
                    }
                }
            }

            // Only receipts that are newly seen are written as unsent.
            if (newReceipts.isNotEmpty()) {
                receiptStorage.writeUnsentReceipts(newReceipts)
            }

            (newReceipts + unsentReceipts).mapNotNull {
                when {
                    trackedReceiptKeys.contains(it.key) -> null
                    else -> {
                        trackedReceiptKeys.add(it.key)
                        it
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            projectId: String,
            host: ApiUrlBuilder,
            platform: MRGSPlatform
        ): InAppPurchaseTracker? {
            // Any Throwable thrown while building the parts is logged and turns into a null
            // result.
            try {
                return when (platform) {
                    MRGSPlatform.ANDROID -> {
                        // A SupervisorJob keeps one failed launch from cancelling the scope. This
                        // same scope is handed to GoogleBillingAdapter.
                        val scope = CoroutineScope(
                            SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSInAppPurchaseTracker")
                        )

                        InAppPurchaseTracker(
                            scope = scope,
                            purchaseMonitor = GoogleBillingAdapter(context, scope),
                            receiptStorage = GoogleStorage(File(MRGSFileManager.getWritableAppPath(context), "purchase_autotracker/google"), EncodedStrings.decode(EncodedStrings.purchaseTrackerKey).toByteArray()),
                            validator = GoogleApi(projectId, host)
                        )
                    }
                    else -> {
                        // Platforms other than ANDROID get no tracker.
                        MRGSLog.d("MRGSInAppPurchaseTracker is not supported for $platform")
                        null
                    }
                }
            } catch (tr: Throwable) {
                MRGSLog.error("Couldn't create MRGSInAppPurchaseTracker for $platform, cause: ", tr)
                return null
            }
        }
    }
}
