/*
 * Launches an activity, applies setStyle to it and checks that the window has a transparent status
 * bar, a mostly opaque white navigation bar and content allowed into the display cutout.
 */
package games.my.mrgs.internal.utils

import android.graphics.Color
import android.view.WindowManager
import games.my.mrgs.MrgsTestStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemBarStylerTest {

    /** Edge to edge: a transparent status bar, the light scrim under the navigation bar. */
    @Test
    fun drawsTheActivityEdgeToEdge() {
        val activity = MrgsTestStart.launch().get()

        activity.setStyle()

        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        // An alpha of 0xe6 is 230 of 255, which is white at about 90% opacity.
        assertEquals(Color.argb(0xe6, 0xFF, 0xFF, 0xFF), activity.window.navigationBarColor)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
            activity.window.attributes.layoutInDisplayCutoutMode)
    }
}
