/*
 * Checks that emulated touches reach the activity's content view: first a tap at x 20, then a drag
 * from x 0 to x 100.
 */
package com.dalravia.utils.atf

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.dalravia.utils.startEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ATFUtilsTest {
    @Test fun tapAndDragReachTheScreen() {
        val activity = startEngine()
        val seen = mutableListOf<String>()
        activity.findViewById<View>(android.R.id.content).setOnTouchListener { _, e ->
            seen.add(MotionEvent.actionToString(e.action).removePrefix("ACTION_") + "@" + e.x.toInt()); true
        }
        ATFUtils.EmulateTap(20, 30)
        val start = System.currentTimeMillis()
        ATFUtils.EmulateDrag(0, 10, 100, 10, 1000)
        // The drag must return within 500 ms although it spans 1000 ms, so its pauses run off the
        // UI thread.
        assertTrue("the drag's pauses held the UI thread", System.currentTimeMillis() - start < 500)
        val deadline = start + 5_000
        // Waits up to 5 seconds for 14 events: tap down and up, drag down, ten moves from 0 to 90,
        // and the final up.
        while (seen.size < 14 && System.currentTimeMillis() < deadline) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("DOWN@20", "UP@20", "DOWN@0") + (0..90 step 10).map { "MOVE@$it" } + "UP@100", seen)
    }
}
