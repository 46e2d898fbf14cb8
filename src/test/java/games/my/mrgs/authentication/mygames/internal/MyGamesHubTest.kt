/*
 * Opens the hub shop page after a normal start and checks the URL the application launches. It
 * checks the hub path on the configured host, the app id, the page's path value and a hash over
 * the rest of the query.
 */
package games.my.mrgs.authentication.mygames.internal

import games.my.mrgs.CryptoUtils
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.authentication.AuthTestStart
import games.my.mrgs.authentication.mygames.MRGSMyGames
import games.my.mrgs.authentication.mygames.MRGSMyGamesHubPage
import games.my.mrgs.internal.EncodedStrings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgsauth.sandbox.hub"])
class MyGamesHubTest {

    /** openHub(page) opens the MRGS server's hub page with the page and a signed query. */
    @Test
    fun opensTheSignedHubUrl() {
        val activity = AuthTestStart.start().get()

        MRGSMyGames.getInstance().openHub(MRGSMyGamesHubPage.PAGE_SHOP)

        // The hub is started from the application context, so the intent is read from the
        // application's shadow.
        val uri = AuthTestStart.awaitStarted(activity, fromApplication = true).data!!
        assertEquals("https://localhost:18601/pub/mygamesHub.php", uri.toString().substringBefore('?'))
        assertEquals(MrgsTestStart.APP_ID, uri.getQueryParameter("appId"))
        // PAGE_SHOP becomes the path value content=items.
        assertEquals("content=items", uri.getQueryParameter("path"))
        // The hash covers the encoded query up to, not including, &hash=, so hash has to be the
        // last parameter.
        val query = uri.encodedQuery!!.substringBefore("&hash=")
        // The expected hash is taken over the query, the decoded built-in secret and the app
        // secret, joined by & in that order.
        val signature = CryptoUtils.hash("$query&${EncodedStrings.decode(EncodedStrings.encodedSecret)}&${MrgsTestStart.SECRET}")
        assertEquals(signature, uri.getQueryParameter("hash"))
    }
}
