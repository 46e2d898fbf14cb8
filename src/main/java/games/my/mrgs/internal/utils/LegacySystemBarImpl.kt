package games.my.mrgs.internal.utils

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat

/** Below Android 8 the bars keep their icons; the content goes behind them, coloured where it can. */
internal class LegacySystemBarImpl : BaseSystemBarImpl() {
	override fun apply(
		statusStyle: SystemBarStyle, navigationStyle: SystemBarStyle, window: Window, view: View,
		statusBarDarkMode: Boolean, navigationBarDarkMode: Boolean
	) {
		WindowCompat.setDecorFitsSystemWindows(window, false)
		window.statusBarColor = statusStyle.resolveVisibleColor(statusBarDarkMode)
		window.navigationBarColor = navigationStyle.resolveVisibleColor(navigationBarDarkMode)
	}
}
