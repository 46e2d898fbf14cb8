/*
 * Runs the Api28 steps first, then turns off the status bar contrast scrim. The navigation bar
 * scrim stays on only when the navigation style's nightMode is 0.
 */
package games.my.mrgs.internal.utils

import android.os.Build
import android.view.View
import android.view.Window
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

/** Also keeps the system from adding its own scrim behind a transparent navigation bar. */
@RequiresApi(Build.VERSION_CODES.Q)
internal open class Api29SystemBarImpl : Api28SystemBarImpl() {
	@DoNotInline
	override fun apply(
		statusStyle: SystemBarStyle, navigationStyle: SystemBarStyle, window: Window, view: View,
		statusBarDarkMode: Boolean, navigationBarDarkMode: Boolean
	) {
		super.apply(statusStyle, navigationStyle, window, view, statusBarDarkMode, navigationBarDarkMode)
		window.isStatusBarContrastEnforced = false
		window.isNavigationBarContrastEnforced = navigationStyle.nightMode == 0
	}
}
