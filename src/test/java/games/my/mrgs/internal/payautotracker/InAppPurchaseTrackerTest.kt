/*
 * Drives the purchase tracker by hand after the SDK starts. It reaches the tracker's private parts
 * through field() and hands a receipt straight to the monitor's listener. It then checks that the
 * receipt is kept among the unsent ones and is not among the validated ids. Afterwards it calls
 * the validator directly and checks the one request that goes to the payments add path. The
 * purchase is injected only once the monitor's started flag reads false.
 */
package games.my.mrgs.internal.payautotracker

import com.android.billingclient.api.Purchase
import games.my.mrgs.MRGService
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.MrgsTestStart.field
import games.my.mrgs.internal.payautotracker.google.JsonReceipt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.purchases"])
class InAppPurchaseTrackerTest {

    /**
     * With no Play Store the library gives no product details, so a purchase that the test hands the
     * started tracker stays kept (encrypted) for a later try; the server does not confirm it either.
     */
    @Test
    fun keepsAPurchaseThatIsNotConfirmed() {
        MrgsTestStart.startSdk()
        val tracker = field(MRGService.getInstance(), "purchaseTracker")!!
        val monitor = field(tracker, "purchaseMonitor")!!
        val storage = field(tracker, "receiptStorage") as ReceiptStorage
        // Waits until the monitor's started flag reads false, before any purchase is handed in.
        MrgsTestStart.await { !(field(monitor, "started") as AtomicBoolean).get() }

        // The orderId GPA.7 becomes the receipt id checked below, and token-7 must appear in the
        // validation request body.
        val json = """{"orderId":"GPA.7","productId":"gems_100","purchaseState":0,"purchaseToken":"token-7"}"""
        val receipt = JsonReceipt(Purchase(json, "sig-7"), ProductType.INAPP)
        (field(monitor, "listener") as PurchaseMonitor.Listener).onPurchases(listOf(receipt))

        // The wait below needs this set to be empty as well as a receipt to be stored, so the
        // checks run only after the tracker no longer holds the key.
        val inFlight = field(tracker, "trackedReceiptKeys") as Set<*>
        // readUnsentReceipts suspends, so it is run with runBlocking inside the polled condition.
        MrgsTestStart.await { runBlocking { storage.readUnsentReceipts() }.isNotEmpty() && inFlight.isEmpty() }
        assertEquals("GPA.7", runBlocking { storage.readUnsentReceipts() }.single().id)
        // Being absent from the validated ids shows the receipt was not confirmed.
        assertFalse(runBlocking { storage.readValidatedReceiptIds() }.contains("GPA.7"))

        val since = MrgsServer.requests().size
        val validator = field(tracker, "validator") as ReceiptValidator
        // A minimal event: only the third and sixth arguments are set, and the rest are null.
        val event = ReceiptValidationEvent(null, null, "device", null, null, "ZZ", null)
        val answer = runBlocking { validator.validate(ReceiptValidationRequest(emptyList(), receipt, event)) }
        assertFalse(answer.isValid())
        // single() fails unless exactly one request to the add path arrived after since.
        val sent = MrgsServer.requests().drop(since).single { it.path == "/api/1/payments/android/add" }
        // The request must pass the server's signature check and carry the purchase token.
        assertTrue(sent.signatureValid && sent.body.contains("token-7"))
    }
}
