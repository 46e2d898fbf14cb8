/*
 * Builds an MRGSPurchaseEvent from a Google product JSON, a purchase JSON and a signature, turns
 * it into its request map and reads values back by nested path. The GET part names the action, the
 * POST part carries the order id, quantity and product, and SENDING_PARAMS carries the signature.
 */
package games.my.mrgs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MRGSPurchaseEventTest {

    /** A Google purchase becomes the BankCheckReceipt request with its product, price and receipt. */
    @Test
    fun googlePurchaseBecomesAReceiptCheck() {
        val sku = """{"productId":"gems_100","title":"Gems","type":"inapp","price_amount_micros":990000,"price_currency_code":"USD"}"""
        val purchase = """{"orderId":"GPA.1","productId":"gems_100","quantity":2}"""

        val request = MRGSPurchaseEvent.google(sku, purchase, "sig").toRequest().toMap()

        assertEquals("BankCheckReceipt", request.getFromPath("GET", "action"))
        assertEquals("GPA.1", request.getFromPath("POST", "transactionId"))
        // quantity 2 comes from the purchase JSON, not from the product JSON.
        assertEquals(2, request.getFromPath("POST", "quantity"))
        // price_amount_micros 990000 divided by one million gives 0.99; the delta absorbs
        // floating-point rounding.
        assertEquals(0.99, request.getFromPath("POST", "product", "price") as Double, 1e-9)
        assertEquals("USD", request.getFromPath("POST", "product", "localeIdentifier"))
        assertEquals("sig", request.getFromPath("SENDING_PARAMS", "GOOGLE_SIGNATURE"))
    }
}
