package spay.sdk

import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.spay.SpayGatewayStub

/** Test helper: starts the SDK's activity on an order, against the gateway stand-in. */
object SpaySession {
    const val CARDS = "sdk-gateway/v3/listCards"
    const val PLAN = "sdk-gateway/v2/paymentPlanBnpl"

    fun cardsJson(vararg numbers: String) = """{"paymentToolInfo":{"toolList":[${
        numbers.joinToString(",") { """{"cardNumber":"$it","productName":"Card $it","bonus":15}""" }
    }]},"merchantInfo":{"merchantName":"Flower Shop","merchantLogoUrl":null}}"""

    fun start(vararg extras: Pair<String, Any?>): RedirectActivity {
        SpayGatewayStub.start()
        // Frames run only as the clock moves (a frame per wait step): the card list's loader animates
        // until the cards come, and would otherwise keep the looper busy.
        ShadowChoreographer.setPaused(true)
        val intent = Intent(ApplicationProvider.getApplicationContext(), RedirectActivity::class.java)
            .putExtras(bundleOf(RedirectActivity.EXTRA_ORDER_ID to "order-1", *extras))
        return Robolectric.buildActivity(RedirectActivity::class.java, intent).setup().get()
    }

    /** Starts on an order whose gateway answers one card, and waits until the cards are loaded. */
    fun startWithCards(vararg extras: Pair<String, Any?>): RedirectActivity {
        SpayGatewayStub.answer(CARDS, cardsJson("2202000011111111"))
        return start(*extras).also { activity -> waitFor("the cards") { activity.graph.sPayDataContract.getCardList() != null } }
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
            Thread.sleep(5)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun RedirectActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(ru.evtatia.sdk.kassa.payments.R.id.spay_fragment_container)
}
