/*
 * Checks the retry-without-BNPL screen. Pressing pay sends payOnline with the loaded card. The SDK
 * then goes back to the card list when the gateway reports the order unpaid, or shows the success
 * screen when setPaid(true) was called beforehand.
 */
package spay.checkout

import npi.spay.CardListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import spay.sdk.SpaySession.shown
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class RetryWithoutBnplFragmentTest {
    @Before fun gateway() = SpayGatewayStub.reset()

    private fun payOnRetryScreen(): RedirectActivity {
        val activity = SpaySession.startWithCards(RedirectActivity.EXTRA_SCREEN to "retry")
        SpaySession.waitFor("the retry screen") { activity.shown() is RetryWithoutBnplFragment }
        (activity.shown() as RetryWithoutBnplFragment).viewBinding!!.let { it as SpayLayoutRetryWithoutBnplBinding }.spayLrwbMbPay.performClick()
        return activity
    }

    @Test fun unpaidPaymentGoesBackToTheOrder() {
        val activity = payOnRetryScreen()
        SpaySession.waitFor("the order screen") { activity.shown() is CardListFragment }
        assertTrue(SpayGatewayStub.received("sdk-gateway/v2/payOnline").contains("\"cardNumber\":\"2202000011111111\""))
        // single() also proves that the pay press produced exactly one metric event,
        // TOUCH_TOP_BUTTON.
        assertEquals(StatusMetricAction.TOUCH_TOP_BUTTON, activity.graph.metricFacade.events.single().action)
    }

    @Test fun paidPaymentShowsSuccess() {
        // setPaid must come before payOnRetryScreen, which presses pay as soon as the retry screen
        // shows.
        SpayGatewayStub.setPaid(true)
        val activity = payOnRetryScreen()
        SpaySession.waitFor("the success screen") { activity.shown() is SuccessPaymentFragment }
    }
}
