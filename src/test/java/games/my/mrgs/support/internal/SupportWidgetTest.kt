/*
 * Exercises MRGSMyGamesSupport.show. With no active network it fails at once with NETWORK_ERROR
 * and starts nothing. With the network back and a widget config, it starts MyGamesSupportActivity.
 * The test builds that activity from the recorded intent and waits for its WebView to load. It
 * then reads the last auth request SupportServer received to check the user id, theme, language
 * and network it carried, and opens the loaded URL. Finishing and destroying the screen must reach
 * the show callback with no error.
 */
package games.my.mrgs.support.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebView
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.support.MRGSMyGamesSupport
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.MRGSMyGamesSupportWidgetPage
import com.dalravia.utils.R
import games.my.mrgs.support.internal.ui.support.MyGamesSupportActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.support.SupportServer
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["support.sandbox.widget"])
class SupportWidgetTest {

    /** Offline, show() fails with 1022; online, the widget opens signed in with the login code. */
    @Test
    fun opensTheWidgetWithTheSupportLogin() {
        val activity = MrgsTestStart.startSdk().get()
        MRGSUsers.getInstance().setUserId("player-1")
        val support = MRGSMyGamesSupport.getInstance()
        val connectivity = shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network info is kept so it can be restored after the offline check.
        val network = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

        // A null active network makes show() take its offline branch.
        connectivity.setActiveNetworkInfo(null)
        var offline: MRGSError? = null
        support.show(activity) { offline = it }
        // The error is delivered before show() returns, so no wait is needed.
        assertEquals(MRGSMyGamesSupport.NETWORK_ERROR, offline!!.errorCode)
        // Nothing is started when show() fails.
        assertNull(shadowOf(activity).nextStartedActivity)

        connectivity.setActiveNetworkInfo(network)
        val config = MRGSMyGamesSupportWidgetConfig.newInstance().apply {
            page = MRGSMyGamesSupportWidgetPage.FEEDBACK
            theme = MRGSMyGamesSupport.WidgetTheme.DARK
            language = "de"
            addAuthentication(MRGSMyGamesSupport.Credential(MRGSMyGamesSupport.Credential.SocialNetwork.MY_GAMES, "mg-token"))
        }
        var closed = false
        var closeError: MRGSError? = null
        support.show(activity, config) { closed = true; closeError = it }
        // Robolectric only records the start, so the screen is built from that intent by hand
        // next.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MyGamesSupportActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(MyGamesSupportActivity::class.java, intent).setup()
        val webView = screen.get().findViewById<WebView>(R.id.support_web_view)
        MrgsTestStart.await { shadowOf(webView).lastLoadedUrl != null }

        // Auth entries are "auth " followed by JSON; the last one with a "theme" key is the
        // widget's login.
        val login = JSONObject(SupportServer.requests().last { it.startsWith("auth ") && it.contains("\"theme\"") }.substringAfter(' '))
        assertEquals("player-1", login.getString("user_id"))
        // WidgetTheme.DARK is sent as "dark-default".
        assertEquals("dark-default", login.getString("theme"))
        assertEquals("de", login.getString("lang"))
        // The one credential added in the config is the first entry of authenticatedNetworks.
        assertEquals("mygames", login.getJSONArray("authenticatedNetworks").getJSONObject(0).getString("network"))
        val url = shadowOf(webView).lastLoadedUrl
        // Page FEEDBACK is passed as the path query parameter "/feedback/".
        assertEquals("/feedback/", Uri.parse(url).getQueryParameter("path"))
        // The server accepts the login code once: the page opens signed in.
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)

        screen.get().finish()
        // Driving the lifecycle through destroy is what lets the close callback fire.
        screen.pause().stop().destroy()
        MrgsTestStart.await { closed }
        assertNull(closeError)
    }
}
