package games.my.mrgs.internal.utils

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi

/**
 * Chosen by setStyle only for SDK P; it adds cutout handling on top of Api26SystemBarImpl.
 */
@RequiresApi(Build.VERSION_CODES.P)
internal open class Api28SystemBarImpl : Api26SystemBarImpl() {
	@DoNotInline
	override fun adjustLayoutInDisplayCutoutMode(window: Window) {
		// Use short edges to make behind-cutout mode be fixed between portrait and landscape mode.
		window.attributes.layoutInDisplayCutoutMode =
			WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
	}
}
