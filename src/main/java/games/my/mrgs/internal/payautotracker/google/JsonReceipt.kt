/*
 * Wraps a JSON object holding a purchase's originalJson string, its signature and its product
 * type. The secondary constructor builds that object from a Play Purchase. Every Receipt property
 * is read from the wrapper or from its parsed originalJson.
 */
package games.my.mrgs.internal.payautotracker.google

import com.android.billingclient.api.Purchase
import games.my.mrgs.internal.payautotracker.ProductType
import games.my.mrgs.internal.payautotracker.Receipt
import org.json.JSONObject

/** A Google Play purchase, kept as its original JSON and signature. */
internal class JsonReceipt(private val json: JSONObject) : Receipt {

    constructor(purchase: Purchase, type: ProductType) : this(
        JSONObject()
            .put("originalJson", purchase.originalJson)
            .put("signature", purchase.signature)
            .put("type", type.name)
    )

    /**
     * Parsed once at construction; it throws if originalJson is missing or is not JSON.
     */
    private val original = JSONObject(json.getString("originalJson"))

    /**
     * Falls back to purchaseToken when orderId is missing or empty, since optString gives "" then.
     */
    override val id: String get() = original.optString("orderId").ifEmpty { original.getString("purchaseToken") }
    /**
     * A change of purchaseState gives a new key for the same token, for example "abc:0" versus
     * "abc:1". A missing state counts as 0.
     */
    override val key: String get() = original.getString("purchaseToken") + ":" + original.optInt("purchaseState")
    override val type: ProductType get() = ProductType.valueOf(json.getString("type"))
    /**
     * A missing or empty signature becomes null.
     */
    override val signature: String? get() = json.optString("signature").ifEmpty { null }
    /**
     * Uses the productIds array when present, else a single productId, else an empty list.
     */
    override val productIds: List<String>
        get() = original.optJSONArray("productIds")?.let { array -> List(array.length()) { array.getString(it) } }
            ?: listOfNotNull(original.optString("productId").ifEmpty { null })
    val originalJson: String get() = json.getString("originalJson")

    /**
     * Returns the wrapped object itself, so changes to it show in this receipt.
     */
    override fun toJson(): JSONObject = json

    override fun toString(): String = "JsonReceipt(id=$id, type=$type, products=$productIds)"
}
