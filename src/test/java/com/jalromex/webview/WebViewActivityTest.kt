/*
 * Drives a checkout page through WebViewActivity. The activity opens from the Unity activity, gets
 * a payment app's return deep link through DeepLinkActivity, keeps its page when a link has no
 * app, and closes on the result link. On close, the callback set with setCallback must get a JSON
 * report naming the page, its journey and whether a payment was attempted.
 */
package com.jalromex.webview

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.dalravia.utils.startEngine
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val page = "https://pay.example.com/checkout"
    private val back = "m2alyona-yk-result://done"

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test fun paymentPageReportsDeepLinkAndClosesOnResult() {
        val unity = startEngine()
        var result: String? = null
        WebViewActivity.setCallback { result = it }
        WebViewActivity.openUrl(UnityPlayer.currentActivity, page)
        // The activity is built from the intent that openUrl started, so the test runs what
        // openUrl actually sent.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(unity).nextStartedActivity).setup()
        // The casts expect the content view's first child to be a container whose first child is
        // the WebView; changing that layout breaks this line.
        val webView = (web.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, page, null)

        // the payment app returns through the manifest's deep link to DeepLinkActivity, which hands it on
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(back)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The manifest must route this browsable link to DeepLinkActivity, or the payment app
        // could not return to the game.
        assertEquals(DeepLinkActivity::class.java.name, unity.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup()
        val forwarded = shadowOf(web.get()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, forwarded.component!!.className)
        // Delivers the forwarded intent to the payment activity that is already running, rather
        // than building a second one.
        web.newIntent(forwarded)
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").any { it.msg == "WebViewBridge.OnDeepLink($back)" })

        // a link that no installed app opens leaves the payment page where it is
        shadowOf(unity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("unknownapp://pay")))
        shadowOf(unity.application).checkActivities(false)

        assertTrue(client.shouldOverrideUrlLoading(webView, request(back)))
        // The result link finishes the activity, and the lifecycle is then run to destroy before
        // the report is read.
        assertTrue(web.get().isFinishing)
        web.pause().stop().destroy()
        val json = JSONObject(result!!)
        assertEquals(page, json.getString("webViewUrl"))
        assertEquals(page, json.getJSONArray("journey").getJSONObject(0).getString("url"))
        // No payment app was opened in this run, and the report must say so.
        assertFalse(json.getBoolean("isPaymentAttempted"))
    }
}
