package games.my.mrgs.authentication.internal.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.RestrictTo
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsService
import games.my.mrgs.MRGSLog

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CustomTabsUtils {

    // Marker package: let the system choose the browser.
    const val BROWSER_SYSTEM_CHOICE = "games.my.mrgs.BROWSER_SYSTEM_CHOICE"
    private const val GOOGLE_PLAY_GAMES_ON_PC = "com.google.android.play.feature.HPE_EXPERIENCE"

    private fun getDefaultBrowsers(context: Context): List<String> {
        val i = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_BROWSABLE)
            // An http URI with an empty host matches any activity that can open web links.
            data = Uri.fromParts("http", "", null)
        }
        return context.packageManager.queryIntentActivities(i, 0).map {
            it.activityInfo?.packageName
        }.filterNotNull()
    }

    /**
     * Get browser packages.
     *
     * @param context [Context]
     * @return package name of browser or null
     */
    @JvmStatic
    fun getPackage(context: Context): String? {
        val packageManager = context.packageManager

        // Check google play games on PC.
        if (packageManager.hasSystemFeature(GOOGLE_PLAY_GAMES_ON_PC)) {
            return null
        }

        context.apply {
            val defaultBrowsers = getDefaultBrowsers(this)

            MRGSLog.d("MRGSAuthentication, found installed browsers: ${defaultBrowsers.size}")
            // Checks if one of the default browsers supports Custom Tabs.
            CustomTabsClient.getPackageName(this, defaultBrowsers)?.let { defaultBrowser ->
                if (defaultBrowser.isNotEmpty()) {
                    MRGSLog.d("MRGSAuthentication, found default browser with custom tab: $defaultBrowser")
                    return defaultBrowser
                }
            }

            // Find any browser with Custom Tabs
            val customTabsIntent = packageManager.queryIntentServices(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION), 0)

            val browsersWithCustomTabs = customTabsIntent.map {
                it?.serviceInfo?.packageName
            }.filterNotNull()
            MRGSLog.d("MRGSAuthentication, found browsers with custom tab: $browsersWithCustomTabs")

            if (browsersWithCustomTabs.isNotEmpty()) {
                // Pick a known browser that supports Custom Tabs
                for (browser in BROWSERS_PACKAGES) {
                    if (browsersWithCustomTabs.contains(browser)) {
                        MRGSLog.d("MRGSAuthentication, browser($browser will be used")
                        return browser
                    }
                }
            }
            // Some browser exists but none matched above, so the marker value lets the system
            // choose.
            if (defaultBrowsers.isNotEmpty() || browsersWithCustomTabs.isNotEmpty()) {
                MRGSLog.d("MRGSAuthentication, no browsers were chosen, allow system anything.")
                return BROWSER_SYSTEM_CHOICE
            }
        }
        // Reached on the PC feature path or when no browser was found at all.
        MRGSLog.d("MRGSAuthentication, There are not browsers with custom tabs")
        return null
    }

    /**
     * Consulted only when no default browser with Custom Tabs was found.
     */
    private val BROWSERS_PACKAGES = arrayOf(
        "com.android.chrome", // Chrome
        "com.chrome.beta", // Chrome Beta
        "com.chrome.dev", // Chrome Dev
        "com.sec.android.app.sbrowser", // Samsung Internet
        "com.huawei.browser", // HUAWEI Browser
        "org.mozilla.firefox", // FireFox
        "org.mozilla.firefox_beta", // FireFox Beta
        "org.mozilla.focus", // FireFox Focus
        "org.mozilla.fenix", // FireFox Nightly
        "com.opera.gx", // Opera GX
        "com.opera.browser", // Opera
        "com.opera.browser.beta", // Opera Beta
        "com.opera.mini.native", // Opera Mini
        "com.opera.mini.native.beta", // Opera Mini Beta
        "com.brave.browser", // Brave
        "com.brave.browser_beta", // Brave Beta
        "com.brave.browser_nightly", // Brave Nightly
        "com.vivaldi.browser", // Vivaldi
        "com.vivaldi.browser.snapshot", // Vivaldi Snapshot
        "com.vivaldi.browser.automotive", // Vivaldi Car Browser
        "org.torproject.torbrowser", // Tor Browser
        "org.torproject.torbrowser_alpha", // Tor Browser Alpha
        "com.ecosia.android", // Ecosia
        "com.mi.globalbrowser.mini", // Mi Browser Mini
        "com.duckduckgo.mobile.android" // DuckDuckGo
    )
}
