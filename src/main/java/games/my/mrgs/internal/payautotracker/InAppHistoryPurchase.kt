/*
 * Wraps a Play Billing PurchaseHistoryRecord with a type string and round-trips it through JSON.
 * toJson writes the record's original JSON, its signature and the type, and the string constructor
 * reads those same three keys back to rebuild the record. Property getters delegate to the record.
 * Equality and hashing ignore the type.
 */
package games.my.mrgs.internal.payautotracker

import com.android.billingclient.api.PurchaseHistoryRecord
import org.json.JSONObject

class InAppHistoryPurchase {

    private val record: PurchaseHistoryRecord
    val type: String

    constructor(record: PurchaseHistoryRecord, type: String) {
        this.type = type
        this.record = record
    }

    /**
     * Expects the object produced by toJson. If a key is missing, getString throws JSONException.
     */
    constructor(historyPurchaseString: String) {
        val obj = JSONObject(historyPurchaseString)
        type = obj.getString("type")
        record = PurchaseHistoryRecord(
            obj.getString("jsonOriginalPurchaseInfo"),
            obj.getString("purchaseSignature")
        )
    }

    val purchaseTime: Long
        get() = record.purchaseTime

    val developerPayload: String
        get() = record.developerPayload

    val purchaseToken: String
        get() = record.purchaseToken

    val originalJson: String
        get() = record.originalJson

    val products: List<String>
        get() = record.products

    val signature: String
        get() = record.signature

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as InAppHistoryPurchase

        // Products are compared with containsAll, so a purchase with products [a, b] equals one
        // with [a], provided the token, time and signature also match.
        return products.containsAll(other.products) &&
            purchaseToken == other.purchaseToken &&
            purchaseTime == other.purchaseTime &&
            signature == other.signature
    }

    override fun hashCode(): Int {
        // Adding the token, time and signature to the product list builds one List<Any>, so [a]
        // hashes as [a, token, time, signature].
        return (products + purchaseToken + purchaseTime + signature).hashCode()
    }

    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("jsonOriginalPurchaseInfo", originalJson)
        obj.put("purchaseSignature", signature)
        obj.put("type", type)

        return obj
    }

    companion object
}
