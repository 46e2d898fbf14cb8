/*
 * Checks that KeyboardInsetsTracker, started on the current Unity activity, reports the window's
 * full root-view height and a zero keyboard height while no keyboard is shown, and that the
 * keyboard height stays zero after stop.
 */
package com.jalromex.ui

import android.os.Looper
import com.dalravia.utils.startEngine
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyboardInsetsTrackerTest {
    @Test fun measuresWindowWithKeyboardHidden() {
        val activity = startEngine()
        KeyboardInsetsTracker.start(UnityPlayer.currentActivity)
        val height = activity.window.decorView.rootView.height
        assertTrue(height > 0)
        assertEquals(height, KeyboardInsetsTracker.getWindowHeight())
        assertEquals(0, KeyboardInsetsTracker.getKeyboardHeight())
        KeyboardInsetsTracker.stop()
        // Runs whatever the main looper still has queued, so any work that stop posted has
        // finished before the last check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, KeyboardInsetsTracker.getKeyboardHeight())
    }
}
