package games.my.mrgs.internal.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color

/**
 * Colors for one system bar, with a detector that decides dark mode from the current resources.
 */
class SystemBarStyle private constructor(
	private val lightColor: Int,
	val darkColor: Int,
	val nightMode: Int,
	val detectDarkMode: (Resources) -> Boolean
) {

	/**
	 * @return the resolved color in the given [darkMode] state.
	 */
	internal fun resolveColor(darkMode: Boolean): Int {
		return if (darkMode) darkColor else lightColor
	}

	/**
	 * @return the resolved color to check if system bar behind scrim color is visible or not.
	 */
	internal fun resolveVisibleColor(darkMode: Boolean): Int {
		// Custom styles (nightMode 0) report a transparent visible color; others report the mode's
		// color.
		return when (nightMode) {
			0 -> Color.TRANSPARENT
			else -> {
				if (darkMode) darkColor else lightColor
			}
		}
	}

	companion object {
		/**
		 * Uses the same color in both modes and always reports dark mode.
		 */
		@JvmStatic
		fun dark(color: Int): SystemBarStyle {
			return SystemBarStyle(
				lightColor = color,
				darkColor = color,
				nightMode = 2,
				detectDarkMode = { _ -> true }
			)
		}

		/**
		 * The default detector treats the bar as dark only when uiMode's night bits equal
		 * UI_MODE_NIGHT_YES.
		 */
		fun custom(lightColor: Int, darkColor: Int, detectDarkMode: (Resources) -> Boolean = { resources ->
			(resources.configuration.uiMode and
					Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
		}): SystemBarStyle {
			return SystemBarStyle(
				lightColor = lightColor,
				darkColor = darkColor,
				detectDarkMode = detectDarkMode,
				nightMode = 0
			)
		}
	}

}
