/*
 * Applies system bar colors to an activity. Each style decides dark mode from the decor view's
 * resources. A styler matched to the device's API level receives both styles with their flags,
 * then sets the window's cutout mode.
 */
package games.my.mrgs.internal.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build

private val lightScrimColor = Color.argb(0xe6, 0xFF, 0xFF, 0xFF)
internal val darkScrimColor = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
private var cachedImpl: SystemBarStyler2? = null

/**
 * By default the status bar is transparent in both modes, while the navigation bar gets a light or
 * dark translucent scrim.
 */
fun Activity.setStyle(
	statusBarStyle: SystemBarStyle = SystemBarStyle.custom(Color.TRANSPARENT, Color.TRANSPARENT),
	navigationBarStyle: SystemBarStyle =
		SystemBarStyle.custom(lightScrimColor, darkScrimColor)
) {
	val view = window.decorView
	val statusBarDarkMode = statusBarStyle.detectDarkMode(view.resources)
	val navigationBarDarkMode = navigationBarStyle.detectDarkMode(view.resources)
	val impl = cachedImpl ?: run {
		// Checks run newest first, so each device takes the highest level it meets, and anything
		// below O gets the legacy styler.
		when {
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Api30SystemBarImpl()
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> Api29SystemBarImpl()
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Api28SystemBarImpl()
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Api26SystemBarImpl()

			else -> LegacySystemBarImpl()
		}
	}
	impl.apply(
		statusBarStyle, navigationBarStyle, window,
		view, statusBarDarkMode, navigationBarDarkMode
	)
	impl.adjustLayoutInDisplayCutoutMode(window)
}
