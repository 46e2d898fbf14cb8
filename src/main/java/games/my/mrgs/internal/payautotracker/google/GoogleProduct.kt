/*
 * Turns Play product details into JSON with sku, type and, when an offer exists, the price in
 * currency units with its currency code.
 */
package games.my.mrgs.internal.payautotracker.google

import com.android.billingclient.api.ProductDetails
import games.my.mrgs.internal.payautotracker.Product
import org.json.JSONObject

/** A Google Play product with its price. */
internal class GoogleProduct(private val details: ProductDetails) : Product {
    override val productId: String get() = details.productId

    override fun toJson(): JSONObject {
        val json = JSONObject().put("sku", details.productId).put("type", details.productType)
        details.oneTimePurchaseOfferDetails?.let {
            // Micros are divided by a million; for example, 990000 becomes 0.99.
            json.put("price", it.priceAmountMicros / 1_000_000.0).put("currency", it.priceCurrencyCode)
        }
        // For a subscription, the first pricing phase of the first offer is used. If both kinds of
        // offer exist, this put replaces the one-time price.
        details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let {
            json.put("price", it.priceAmountMicros / 1_000_000.0).put("currency", it.priceCurrencyCode)
        }
        return json
    }
}
