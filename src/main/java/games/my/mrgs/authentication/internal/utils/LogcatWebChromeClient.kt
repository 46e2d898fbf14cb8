package games.my.mrgs.authentication.internal.utils

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSLog

/**
 * Writes the page's console messages to the log under the given tag.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class LogcatWebChromeClient(private val tag: String) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        MRGSLog.d("$tag [console] ${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        return true
    }
}
