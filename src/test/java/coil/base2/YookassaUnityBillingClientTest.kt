/*
 * Drives the payment flow end to end. Given a request, the client starts the proxy activity from
 * the game. The proxy starts the checkout screen for a result and passes that result to the
 * listener set on the client. CheckoutActivity.answer presets what the checkout screen returns
 * before each flow runs.
 */
package coil.base2

import android.app.Activity
import android.content.Intent
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.kassa.payments.checkout.CheckoutActivity
import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType
import ru.evtatia.sdk.kassa.payments.checkoutParameters.SavePaymentMethod
import java.math.BigDecimal

/** The game asks the client; the proxy opens the checkout screen and hands its answer back to the game. */
@RunWith(RobolectricTestRunner::class)
class YookassaUnityBillingClientTest {
    /**
     * The client is a shared instance, so its listener is replaced before every test; the result
     * lists are fresh for each test instance.
     */
    private val client = YookassaUnityBillingClient.getInstance()
    private val tokenizations = mutableListOf<YookassaTokenizationResult>()
    private val confirmations = mutableListOf<YookassaConfirmationResult>()
    private lateinit var game: Activity

    @Before fun startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        client.setListener(object : YookassaUnityBillingClient.Listener {
            override fun onTokenizationResult(result: YookassaTokenizationResult) { tokenizations += result }
            override fun onConfirmationResult(result: YookassaConfirmationResult) { confirmations += result }
        })
    }

    /** Runs the proxy that the client started, then the checkout screen that the proxy started for its result. */
    private fun runProxy(): YookassaBillingClientProxyActivity {
        // The game's next started intent is the one the client sent, so the proxy is built from
        // exactly that request.
        val proxy = Robolectric.buildActivity(YookassaBillingClientProxyActivity::class.java,
            shadowOf(game).nextStartedActivity).setup().get()
        val started = shadowOf(proxy).nextStartedActivityForResult
        val checkout = shadowOf(Robolectric.buildActivity(CheckoutActivity::class.java, started.intent).setup().get())
        // Feeds the checkout's finish code and data back to the proxy as if the screen had
        // returned.
        shadowOf(proxy).receiveResult(started.intent, checkout.resultCode, checkout.resultIntent)
        return proxy
    }

    @Test fun tokenizationTokenReachesTheGame() {
        client.tokenize(YookassaTokenizationRequest(99.9, "RUB", "Gems", "100 gems"))
        CheckoutActivity.answer(Activity.RESULT_OK, Intent()
            .putExtra(CheckoutActivity.EXTRA_PAYMENT_TOKEN, "tok-1")
            .putExtra(CheckoutActivity.EXTRA_PAYMENT_METHOD_TYPE, PaymentMethodType.BANK_CARD))
        // The proxy must finish itself once it has passed the result on.
        assertTrue(runProxy().isFinishing)
        val result = tokenizations.single()
        // The payment method type arrives as its enum name string.
        assertEquals(listOf(Activity.RESULT_OK, "tok-1", "BANK_CARD"), listOf(result.resultCode, result.token, result.paymentType))
    }

    @Test fun tokenizationResultWithoutDataDoesNotCrash() {
        client.tokenize(YookassaTokenizationRequest(10.0, "RUB", "Gems", "10 gems"))
        CheckoutActivity.answer(Activity.RESULT_OK, null)
        runProxy()
        val result = tokenizations.single()
        // With no result data, the token and payment type come back as empty strings rather than
        // null.
        assertEquals(listOf(Activity.RESULT_OK, "", ""), listOf(result.resultCode, result.token, result.paymentType))
    }

    @Test fun confirmationFailureReachesTheGame() {
        client.confirm(YookassaConfirmationRequest("https://pay.invalid/3ds", PaymentMethodType.BANK_CARD))
        CheckoutActivity.answer(Activity.RESULT_FIRST_USER, Intent()
            .putExtra(CheckoutActivity.EXTRA_ERROR_CODE, -2)
            .putExtra(CheckoutActivity.EXTRA_ERROR_DESCRIPTION, "net::ERR_NAME_NOT_RESOLVED")
            .putExtra(CheckoutActivity.EXTRA_ERROR_FAILING_URL, "https://pay.invalid/3ds"))
        runProxy()
        val result = confirmations.single()
        // The error code, description and failing URL are copied through unchanged alongside the
        // custom result code.
        assertEquals(listOf(Activity.RESULT_FIRST_USER, -2, "net::ERR_NAME_NOT_RESOLVED", "https://pay.invalid/3ds"),
            listOf(result.resultCode, result.errorCode, result.errorDescription, result.errorFailingUrl))
    }

    @Test fun tokenizationRequestDataReachesTheCheckout() {
        client.tokenize(YookassaTokenizationRequest(99.9, "RUB", "Gems", "100 gems").apply { customerId = "player-7" })
        // The checkout intent travels nested in the proxy's start intent under "tokenizeIntent",
        // so its extras can be checked without running the proxy.
        val checkout = shadowOf(game).nextStartedActivity.getParcelableExtra<Intent>("tokenizeIntent")!!
        val amount = checkout.getSerializableExtra(CheckoutActivity.EXTRA_AMOUNT) as Amount
        // BigDecimal equality counts scale, so the double 99.9 must arrive as exactly 99.9 with
        // one decimal place, not its long binary expansion.
        assertEquals(listOf(BigDecimal("99.9"), "RUB"), listOf(amount.value, amount.currency.currencyCode))
        // The list is compared in order, so the client must offer the methods in this sequence.
        assertEquals(listOf(PaymentMethodType.SBP, PaymentMethodType.SBERBANK, PaymentMethodType.BANK_CARD, PaymentMethodType.YOO_MONEY),
            checkout.getSerializableExtra(CheckoutActivity.EXTRA_PAYMENT_METHOD_TYPES))
        assertEquals(SavePaymentMethod.OFF, checkout.getSerializableExtra(CheckoutActivity.EXTRA_SAVE_PAYMENT_METHOD))
        assertEquals("player-7", checkout.getStringExtra(CheckoutActivity.EXTRA_CUSTOMER_ID))
    }
}
