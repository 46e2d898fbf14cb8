/*
 * Checks that GetBootCount reads Settings.Global BOOT_COUNT on each call: it returns 0 while the
 * setting is absent, then 7 once it is written.
 */
package com.dalravia.utils

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnityBootCountHelperTest {
    @Test fun readsBootCount() {
        val activity = startEngine()
        assertEquals(0L, UnityBootCountHelper.GetBootCount()) // not set on this device
        Settings.Global.putInt(activity.contentResolver, Settings.Global.BOOT_COUNT, 7)
        assertEquals(7L, UnityBootCountHelper.GetBootCount())
    }
}
