package com.dalravia.utils.atf

import android.view.MotionEvent
import android.view.View
import com.dalravia.utils.startEngine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ATFUtilsTest {
    @Test fun tapAndDragReachTheScreen() {
        val activity = startEngine()
        val seen = mutableListOf<String>()
        activity.findViewById<View>(android.R.id.content).setOnTouchListener { _, e ->
            seen.add(MotionEvent.actionToString(e.action).removePrefix("ACTION_") + "@" + e.x.toInt()); true
        }
        ATFUtils.EmulateTap(20, 30)
        ATFUtils.EmulateDrag(0, 10, 100, 10, 0)
        assertEquals(listOf("DOWN@20", "UP@20", "DOWN@0") + (0..90 step 10).map { "MOVE@$it" } + "UP@100", seen)
    }
}
