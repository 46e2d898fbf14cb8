/*
 * From API 26 on, lets content draw behind both bars and sets each bar's colour from its style for
 * the given dark mode. Light or dark bar icons are chosen to match.
 */
package games.my.mrgs.internal.utils

import android.os.Build
import android.view.View
import android.view.Window
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Draws the content behind both bars, colours them, and picks dark or light bar icons. */
@RequiresApi(Build.VERSION_CODES.O)
internal open class Api26SystemBarImpl : BaseSystemBarImpl() {
	/**
	 * Keeps these API 26 calls in this class rather than inlined into callers that may run on
	 * older versions.
	 */
	@DoNotInline
	override fun apply(
		statusStyle: SystemBarStyle, navigationStyle: SystemBarStyle, window: Window, view: View,
		statusBarDarkMode: Boolean, navigationBarDarkMode: Boolean
	) {
		// With this false, the window no longer pads content for the bars, so views must handle
		// the insets themselves.
		WindowCompat.setDecorFitsSystemWindows(window, false)
		window.statusBarColor = statusStyle.resolveColor(statusBarDarkMode)
		window.navigationBarColor = navigationStyle.resolveColor(navigationBarDarkMode)
		WindowInsetsControllerCompat(window, view).run {
			// Light appearance means dark icons, so dark mode (true) gives light icons.
			isAppearanceLightStatusBars = !statusBarDarkMode
			isAppearanceLightNavigationBars = !navigationBarDarkMode
		}
	}
}
