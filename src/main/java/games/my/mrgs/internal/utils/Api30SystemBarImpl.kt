/*
 * Extends the Q-level styler and, on Android R and above, sets the window's layout to be able to
 * extend into display cutouts on every edge.
 */
package games.my.mrgs.internal.utils

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.R)
internal class Api30SystemBarImpl : Api29SystemBarImpl() {
	@DoNotInline
	override fun adjustLayoutInDisplayCutoutMode(window: Window) {
		// Always allow drawing in cutout areas on API R+.
		window.attributes.layoutInDisplayCutoutMode =
			WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
	}
}
