package games.my.mrgs.internal.utils

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.annotation.RequiresApi

/**
 * As Api28SystemBarImpl; the system adds its own contrast scrim only where the style leaves the
 * navigation bar transparent.
 */
@RequiresApi(Build.VERSION_CODES.Q)
internal open class Api29SystemBarImpl : Api28SystemBarImpl() {
	override fun apply(
		statusStyle: SystemBarStyle, navigationStyle: SystemBarStyle, window: Window, view: View,
		forceDark: Boolean, systemBarsBehindContent: Boolean
	) {
		super.apply(statusStyle, navigationStyle, window, view, forceDark, systemBarsBehindContent)
		window.isStatusBarContrastEnforced = false
		window.isNavigationBarContrastEnforced = navigationStyle.resolveVisibleColor(systemBarsBehindContent) == Color.TRANSPARENT
	}
}
