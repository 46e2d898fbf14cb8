package games.my.mrgs.internal.payautotracker

import games.my.mrgs.internal.bus.data.PaymentSource
import org.json.JSONObject

/** The kind of a store product. */
enum class ProductType { INAPP, SUBS }

/** A purchase as the store reported it. [key] tells one purchase state from another. */
interface Receipt {
    val id: String
    val key: String
    val type: ProductType
    val signature: String?
    val productIds: List<String>
    fun toJson(): JSONObject
}

/** A store product of a receipt. */
interface Product {
    val productId: String
    fun toJson(): JSONObject
}

/** Watches a store's purchases and looks up their products. */
interface PurchaseMonitor {
    val source: PaymentSource

    fun interface Listener {
        fun onPurchases(receipts: List<Receipt>)
    }

    fun setListener(listener: Listener)
    suspend fun queryProducts(receipts: List<Receipt>): List<Pair<Receipt, List<Product>>>
    fun start()
    fun stop()
}

/** Receipts waiting to be validated, and the ids of those already validated. */
interface ReceiptStorage {
    suspend fun prepare()
    suspend fun readValidatedReceiptIds(): Set<String>
    suspend fun addValidatedReceiptIds(ids: Set<String>)
    suspend fun readUnsentReceipts(): List<Receipt>
    suspend fun writeUnsentReceipts(receipts: List<Receipt>)
    suspend fun removeUnsentReceipts(receipts: List<Receipt>)
}

/** Who bought: sent with a receipt for validation. */
class ReceiptValidationEvent(
    val userId: String?,
    val appsflyerId: String?,
    val deviceId: String?,
    val idfa: String?,
    val idfv: String?,
    val country: String?,
    val installSource: String?,
)

class ReceiptValidationRequest(
    val products: List<Product>,
    val receipt: Receipt,
    val event: ReceiptValidationEvent,
)

/** The server's verdict on a receipt. */
class ReceiptValidationResponse(private val json: JSONObject?, private val error: String?) {
    fun isValid(): Boolean = json != null && error == null
    fun json(): JSONObject? = json
    fun error(): String? = error
}

/** Asks the server whether a receipt is genuine. */
interface ReceiptValidator {
    suspend fun validate(request: ReceiptValidationRequest): ReceiptValidationResponse
}
