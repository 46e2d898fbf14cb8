/*
 * Drives MRGSMyGames.subscribe through MyGamesSubscriptionActivity. The activity loads the
 * subscription page with the email and a session token. The test confirms that token, then calls
 * the page's MRGS JavaScript bridge the way the page would. The subscription listener must then
 * receive the confirmed user, the screen must finish, and isSubscribed must report true.
 */
package games.my.mrgs.authentication.mygames.internal.ui.subscription

import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import games.my.mrgs.MRGSError
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.authentication.AuthTestStart
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.R
import games.my.mrgs.authentication.mygames.MRGSMyGames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.mrgsauth.AccountServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgsauth.sandbox.subscription"])
class MyGamesSubscriptionActivityTest {

    /** subscribe shows the subscription page; Continue and close start the confirmation polling. */
    @Test
    fun subscribesThroughThePageAndItsConfirmation() {
        val activity = AuthTestStart.start().get()
        val myGames = MRGSMyGames.getInstance()
        var subscribed: MRGSCredentials? = null
        // The listener stores the credentials that the finished subscription hands over.
        myGames.setOnSubscriptionListener { subscribed = it }

        myGames.subscribe(activity, "ann@example.org")
        // The activity started by subscribe is built by Robolectric from the captured intent and
        // taken through setup.
        val screen = Robolectric.buildActivity(MyGamesSubscriptionActivity::class.java, AuthTestStart.awaitStarted(activity)).setup().get()

        assertNotNull(screen.findViewById<Toolbar>(R.id.toolbar))
        val webView = screen.findViewById<WebView>(R.id.web_view)
        // The last URL loaded into the WebView holds the email and the session token in its query.
        val page = android.net.Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("https://account.my.games/subscription/", page.toString().substringBefore('?'))
        assertEquals("ann@example.org", page.getQueryParameter("email"))
        // The token is confirmed with the last argument true, and isSubscribed is expected to read
        // true at the end.
        AccountServer.confirm(page.getQueryParameter("session_token")!!, "77", "Bob", true)
        val bridge = shadowOf(webView).getJavascriptInterface("MRGS")
        // The bridge's methods are called by reflection, as the page's script would call them:
        // Continue first, then closeWindow.
        bridge.javaClass.getMethod("onContinuePressed").apply { isAccessible = true }.invoke(bridge)
        bridge.javaClass.getMethod("closeWindow").apply { isAccessible = true }.invoke(bridge)

        // The listener fires only after the confirmation has been picked up, so the wait goes
        // through await.
        MrgsTestStart.await { subscribed != null }
        assertEquals("77", subscribed!!.user!!.userId)
        // closeWindow must have finished the screen.
        assertTrue(screen.isFinishing)
        var isSubscribed: Boolean? = null
        // isSubscribed answers through a callback with a value and an error; only the value is
        // kept.
        myGames.isSubscribed { value: Boolean?, error: MRGSError? -> isSubscribed = value }
        MrgsTestStart.await { isSubscribed != null }
        assertTrue(isSubscribed!!)
    }
}
