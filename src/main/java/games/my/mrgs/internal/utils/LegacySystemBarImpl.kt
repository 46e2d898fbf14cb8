package games.my.mrgs.internal.utils

import android.view.View
import android.view.Window
import androidx.core.view.WindowCompat

/**
 * Before SDK 26 the navigation bar icons can't turn dark, so it keeps the dark colour.
 */
internal class LegacySystemBarImpl : BaseSystemBarImpl() {
	override fun apply(
		statusStyle: SystemBarStyle, navigationStyle: SystemBarStyle, window: Window, view: View,
		forceDark: Boolean, systemBarsBehindContent: Boolean
	) {
		WindowCompat.setDecorFitsSystemWindows(window, false)
		window.statusBarColor = statusStyle.resolveColor(forceDark)
		window.navigationBarColor = navigationStyle.darkColor
	}
}
