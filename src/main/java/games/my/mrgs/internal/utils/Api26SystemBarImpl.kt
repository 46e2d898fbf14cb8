package games.my.mrgs.internal.utils

import android.os.Build
import android.view.View
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Draws behind the bars, colours them from their styles and picks light or dark bar icons.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal open class Api26SystemBarImpl : BaseSystemBarImpl() {
	override fun apply(
		statusStyle: SystemBarStyle, navigationStyle: SystemBarStyle, window: Window, view: View,
		forceDark: Boolean, systemBarsBehindContent: Boolean
	) {
		WindowCompat.setDecorFitsSystemWindows(window, false)
		window.statusBarColor = statusStyle.resolveColor(forceDark)
		window.navigationBarColor = navigationStyle.resolveColor(systemBarsBehindContent)
		WindowInsetsControllerCompat(window, view).apply {
			isAppearanceLightStatusBars = !forceDark
			isAppearanceLightNavigationBars = !systemBarsBehindContent
		}
	}
}
