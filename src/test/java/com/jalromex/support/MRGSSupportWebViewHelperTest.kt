/*
 * Checks that after MRGSSupportWebViewHelper.init, a WebViewActivity other than the support screen
 * keeps its own WebViewClient instead of getting a wrapped one.
 */
package com.jalromex.support

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import com.dalravia.utils.startEngine
import com.jalromex.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MRGSSupportWebViewHelperTest {
    @Test fun wrapsOnlyTheSupportActivitysWebView() {
        val unity = startEngine()
        MRGSSupportWebViewHelper.init()
        val other = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(unity, WebViewActivity::class.java).putExtra("url", "https://pay.example.com/")).setup().get()
        // The WebView is the first child of the content view's first child.
        val webView = (other.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        // WebViewActivity as the client's enclosing class shows that the activity's own nested
        // client is installed.
        assertEquals(WebViewActivity::class.java, shadowOf(webView).webViewClient.javaClass.enclosingClass)
    }
}
