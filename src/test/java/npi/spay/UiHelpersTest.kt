/*
 * Checks UI helpers of the payment SDK. The issue-card button opens the bank page once even when
 * clicked twice in a row. The phone field formats a local number and keeps the cursor at the end.
 * The dots loader shows two dots after starting and one ended animation. The logout screen shows
 * its message after the revoke call is answered.
 */
package npi.spay

import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import spay.checkout.LogoutFragment
import spay.sdk.RedirectActivity
import spay.sdk.SpaySession
import spay.sdk.SpaySession.shown
import spay.sdk.view.PhoneNumberCompositeView
import spay.sdk.view.SpayDotsLoaderView
import stubs.spay.SpayGatewayStub

@RunWith(RobolectricTestRunner::class)
class UiHelpersTest {
    @Before fun gateway() = SpayGatewayStub.reset()

    @Test fun issueCardOpensTheBankPageOncePerDebounce() {
        SpayGatewayStub.answer(SpaySession.CARDS, SpaySession.cardsJson())
        val activity = SpaySession.start()
        SpaySession.waitFor("the card list") { (activity.shown() as? CardListFragment)?.binding != null }
        val button = ((activity.shown() as CardListFragment).binding as CardListBinding).issueCard
        // The clock is moved a second on before the clicks, so the first click passes the debounce
        // and the second, at the same clock time, does not.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        button.performClick()
        button.performClick()
        SpaySession.waitFor("the bank page") { activity.shown() is WebViewFragment }
        val webView = ((activity.shown() as WebViewFragment).binding as WebViewBinding).webView
        assertEquals("http://127.0.0.1:18605/issue-card", shadowOf(webView).lastLoadedUrl)
        // One back stack entry shows that only one bank page was pushed.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test fun phoneFieldFormatsAndLoaderCyclesItsDots() {
        val activity = SpaySession.start()
        val phone = PhoneNumberCompositeView(activity)
        // A leading 8 is shown as +7: 89161234567 becomes "+7 (916) 123-45-67".
        phone.setText("89161234567")
        assertEquals("+7 (916) 123-45-67", phone.text.toString())
        // The cursor is placed after the last formatted character.
        assertEquals(phone.text.length, phone.selectionEnd)
        val loader = SpayDotsLoaderView(activity)
        loader.start()
        // Ending one animation cycle by hand moves the loader on from its start to two dots.
        DotsLoaderAnimationListener(loader).onAnimationEnd(null)
        assertEquals("..", loader.text.toString())
    }

    @Test fun logoutSaysWhetherItWorked() {
        // An empty object answers the revoke call, so the screen reports a successful sign-out.
        SpayGatewayStub.answer("sdk-gateway/v1/revokeTokenSdk", "{}")
        val activity = SpaySession.start(RedirectActivity.EXTRA_SCREEN to "logout")
        SpaySession.waitFor("the message") { ((activity.shown() as? LogoutFragment)?.view as? TextView)?.text?.isNotEmpty() == true }
        assertEquals("You have signed out", ((activity.shown() as LogoutFragment).view as TextView).text.toString())
    }
}
