/*
 * Runs the MRGSMyGames login through a Custom Tab. The login opens the account site's login page
 * with the client id and a session token. The test confirms that token on AccountServer, and
 * pausing and then resuming the activity lets the SDK finish the login. Afterwards the
 * credentials, the wrapper's access token and logout are checked.
 */
package games.my.mrgs.authentication.mygames.internal

import android.content.Intent
import androidx.browser.customtabs.CustomTabsIntent
import games.my.mrgs.MRGSError
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.authentication.AuthTestStart
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.MRGSLoginCallback
import games.my.mrgs.authentication.mygames.MRGSMyGames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgsauth.AccountServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgsauth.sandbox.login"])
class MyGamesLoginTest {

    /** Login opens the account site in a Custom Tab; back in the app, the confirmed token logs in. */
    @Test
    fun logsInThroughTheBrowserAndTheConfirmedSessionToken() {
        val controller = AuthTestStart.start()
        val activity = controller.get()
        val myGames = MRGSMyGames.getInstance()
        var credentials: MRGSCredentials? = null
        // onSuccess stores the credentials; any error fails the test at once.
        myGames.login(activity, object : MRGSLoginCallback {
            override fun onSuccess(result: MRGSCredentials) {
                credentials = result
            }

            override fun onError(error: MRGSError) = throw AssertionError(error.errorText)
        })

        val browser = AuthTestStart.awaitStarted(activity)
        assertEquals(Intent.ACTION_VIEW, browser.action)
        // EXTRA_SESSION shows the intent was built as a CustomTabsIntent and not as a plain view
        // intent.
        assertTrue(browser.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertEquals("/login/", browser.data!!.path)
        assertEquals("mrgs-standin-client", browser.data!!.getQueryParameter("client_id"))
        // Confirms the session token from the URL on AccountServer with a user id, a nickname and
        // false, before the app returns to the front.
        AccountServer.confirm(browser.data!!.getQueryParameter("session_token")!!, "42", "Ann", false)

        // Stopping and then restarting the activity brings the app back, and the callback is
        // awaited only after this return.
        controller.pause().stop()
        controller.start().resume()
        MrgsTestStart.await { credentials != null }

        assertTrue(myGames.isLoggedIn)
        assertEquals("42", credentials!!.user!!.userId)
        assertEquals("Ann", credentials!!.user!!.nickName)
        // The wrapper's stored token must match the one handed to onSuccess.
        assertEquals(credentials!!.accessToken!!.accessToken, (myGames as MyGamesWrapper).getAccessToken()!!.accessToken)
        // After logout, isLoggedIn must read false.
        myGames.logout()
        assertFalse(myGames.isLoggedIn)
    }
}
