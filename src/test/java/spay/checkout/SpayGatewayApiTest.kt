/*
 * Checks the listCards request. It carries the session's localSessionId and the merchant login
 * from the extras, and the merchant name in the answer reaches the data contract. SPayNetwork log
 * lines appear only when EXTRA_NETWORK_LOG is true, even in a debuggable app.
 */
package spay.checkout

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class SpayGatewayApiTest {
    @Before fun gateway() = SpayGatewayStub.reset()

    private fun loadCards(networkLog: Boolean): RedirectActivity =
        SpaySession.startWithCards(RedirectActivity.EXTRA_MERCHANT to "shop-login", RedirectActivity.EXTRA_NETWORK_LOG to networkLog)

    @Test fun listCardsGoesToTheGatewayAndLogsOnlyWhenAllowed() {
        // The app is made debuggable first, so the empty log in the first run can only come from
        // networkLog = false.
        ApplicationProvider.getApplicationContext<Application>().applicationInfo.flags += ApplicationInfo.FLAG_DEBUGGABLE
        val activity = loadCards(networkLog = false)
        val contract = activity.graph.sPayDataContract
        val sent = SpayGatewayStub.received(SpaySession.CARDS)
        assertTrue(sent, sent.contains("\"sessionId\":\"${contract.localSessionId}\"") && sent.contains("\"merchantLogin\":\"shop-login\""))
        assertEquals("Flower Shop", contract.responses.value.listOfCards!!.merchantInfo!!.merchantName)
        assertTrue(ShadowLog.getLogsForTag("SPayNetwork").isEmpty())
        loadCards(networkLog = true)
        // The first run's log is already known to be empty, so any matching entry here comes from
        // the second session.
        assertTrue(ShadowLog.getLogsForTag("SPayNetwork").any { it.msg.contains(SpaySession.CARDS) })
    }
}
