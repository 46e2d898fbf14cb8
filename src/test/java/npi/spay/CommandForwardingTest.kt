/*
 * Checks where a close command leads from each source. From the bank page's presenter forwarder
 * and from the success screen's forwarder, it returns to the card list. Dispatched to the reducer
 * while the card list shows, it finishes the activity. Each step waits for the expected screen
 * before the next command.
 */
package npi.spay

import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import spay.checkout.OpenUrl
import spay.checkout.ShowScreen
import spay.checkout.SuccessPaymentFragment
import spay.checkout.SuccessScreen
import spay.sdk.SpaySession
import spay.sdk.SpaySession.shown
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class CommandForwardingTest {
    @Test fun closeReachesPresenterScreenAndActivity() {
        SpayGatewayStub.reset()
        SpayGatewayStub.answer(SpaySession.CARDS, SpaySession.cardsJson())
        val activity = SpaySession.start()
        val reducer = activity.graph.reducer
        SpaySession.waitFor("the card list") { activity.shown() is CardListFragment }
        // Opening a URL through the reducer shows the bank page.
        reducer.dispatch(OpenUrl("http://127.0.0.1:18605/issue-card"))
        SpaySession.waitFor("the bank page") { activity.shown() is WebViewFragment }
        runBlocking { PresenterEventForwarder(activity.shown() as WebViewFragment).emit(CloseCommand) }
        SpaySession.waitFor("the card list again") { activity.shown() is CardListFragment }
        // Shows the success screen over the card list, so closing it leads back to the list.
        reducer.dispatch(ShowScreen(SuccessScreen, true))
        SpaySession.waitFor("the success screen") { activity.shown() is SuccessPaymentFragment }
        runBlocking { ScreenEventForwarder(activity.shown() as SuccessPaymentFragment).emit(CloseCommand) }
        SpaySession.waitFor("the card list once more") { activity.shown() is CardListFragment }
        reducer.dispatch(CloseCommand)
        // A close with nothing else on top ends the activity.
        SpaySession.waitFor("the SDK to close") { activity.isFinishing }
    }
}
