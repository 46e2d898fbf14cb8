/*
 * Shows a web page in a WebView and reports two events that the page triggers back to the caller.
 * start packs the URL, plus an optional callback wrapped in a ResultReceiver, into an intent
 * bundle. onCreate unpacks that bundle, sets up the toolbar and WebView, and loads the URL. It
 * finishes at once if MRGService is not initialized or the URL is missing. The page calls the
 * injected "MRGS" JavaScript object, which switches to the UI thread and sends result codes
 * through the receiver to the callback.
 */
package games.my.mrgs.authentication.mygames.internal.ui.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.RestrictTo
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.BundleCompat
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.authentication.R
import games.my.mrgs.authentication.internal.utils.LogcatWebChromeClient
import games.my.mrgs.internal.utils.SystemBarStyle
import games.my.mrgs.internal.utils.darkScrimColor
import games.my.mrgs.internal.utils.setStyle
import games.my.mrgs.utils.MRGSThreadUtil

/** @suppress */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class MyGamesSubscriptionActivity : AppCompatActivity(R.layout.mrgs_activty_my_games_subscription) {

    interface OnSubscriptionEvent {
        fun onContinuePressed()
        fun onClosed()
    }

    companion object {
        @Suppress("unused")
        @JvmStatic
        fun start(context: Context, url: String, callback: OnSubscriptionEvent? = null) {
            val bundle = Bundle()
            bundle.putString("url", url)
            // A ResultReceiver is parcelable, so the callback can travel in the intent. With no
            // callback, no receiver is stored and every later event is silently dropped.
            if (callback != null) bundle.putParcelable("receiver", CallbackReceiver(callback))

            val intent = Intent(context, MyGamesSubscriptionActivity::class.java)
            intent.putExtra("my.games.auth.data", bundle)
            context.startActivity(intent)
        }
    }

    private var receiver: ResultReceiver? = null
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(SystemBarStyle.dark(darkScrimColor))

        super.onCreate(savedInstanceState)

        if (!MRGService.getInstance().isInitialized) {
            Log.d("MRGService", "MRGSMyGamesSubscriptionActivity closed, cause: MRGService is not initialized")
            finish()
            return
        }

        // takeIf yields null when the bundle is absent or its URL is null or empty, which falls
        // through to the run block. That guarantees the url!! below is non-null.
        intent.getBundleExtra("my.games.auth.data")
            .takeIf { !it?.getString("url").isNullOrEmpty() }
            ?.also { bundle ->
                receiver = BundleCompat.getParcelable(bundle, "receiver", ResultReceiver::class.java)
                // This must precede setUpWebView, which reads the lateinit webView and would throw
                // if it were not yet assigned.
                webView = findViewById(R.id.web_view)

                setUpToolbar()
                setUpWebView()

                val url = bundle.getString("url")
                webView.loadUrl(url!!)
            } ?: run {
            MRGSLog.error("MRGSMyGamesSubscriptionActivity couldn't start Activity, cause: url cannot be null or empty")
            finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        dismiss()
        return true
    }

    private fun setUpToolbar() {
        title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }

    private fun setUpWebView() {
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            acceptCookie()
            acceptThirdPartyCookies(webView)
        }

        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webChromeClient = LogcatWebChromeClient("MRGSMyGamesSubscriptionActivity")
        // The interface is registered as "MRGS" before loadUrl, so the first page can already call
        // MRGS.onContinuePressed() and MRGS.closeWindow().
        webView.addJavascriptInterface(
            JSInterface(
                onContinuePressed = { onContinuePressed() },
                onClose = { dismiss() }
            ), "MRGS"
        )
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

    /**
     * This only notifies the caller. The activity stays open until the page or the Up button
     * closes it.
     */
    private fun onContinuePressed() {
        receiver?.send(Result.CONTINUE_PRESSED.code, null)
    }

    private fun dismiss() {
        // The isFinishing guard means a second close request, such as Up followed by the page's
        // closeWindow, sends CLOSED only once.
        if (!isFinishing) {
            receiver?.send(Result.CLOSED.code, null)
            finish()
        }
    }

    /**
     * These codes are the only ones CallbackReceiver maps to callback methods.
     */
    private enum class Result(val code: Int) {
        CONTINUE_PRESSED(100), CLOSED(101)
    }

    private class JSInterface(
        private val onContinuePressed: () -> Unit,
        private val onClose: () -> Unit,
    ) {
        @Suppress("unused")
        @JavascriptInterface
        fun onContinuePressed() {
            // JavascriptInterface methods are invoked on a WebView background thread, so the work
            // is posted to the UI thread before it touches the activity.
            MRGSThreadUtil.runOnUiThread {
                MRGSLog.d("MRGSMyGamesAuth [JS] onContinuePressed")
                onContinuePressed.invoke()
            }
        }

        @Suppress("unused")
        @JavascriptInterface
        fun closeWindow() {
            MRGSThreadUtil.runOnUiThread {
                MRGSLog.d("MRGSMyGamesAuth [JS] closeWindow")
                onClose.invoke()
            }
        }
    }

    /**
     * The Handler on the main looper makes onReceiveResult, and thus both callback methods, run on
     * the main thread.
     */
    private class CallbackReceiver(
        private val callback: OnSubscriptionEvent,
    ) : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            when (resultCode) {
                Result.CONTINUE_PRESSED.code -> {
                    callback.onContinuePressed()
                }

                Result.CLOSED.code -> {
                    callback.onClosed()
                }

                else -> {
                    // Any code other than 100 or 101 is logged and not forwarded to the callback.
                    MRGSLog.error("MRGSMyGamesAuth unknown result code: $resultCode")
                }
            }
        }
    }
}
