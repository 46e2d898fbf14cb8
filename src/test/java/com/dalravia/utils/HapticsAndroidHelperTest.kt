/*
 * Checks that a built-in haptic request from the helper ends in one performHapticFeedback call on
 * the vibrator service with the long-press constant.
 */
package com.dalravia.utils

import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class HapticsAndroidHelperTest {
    @Test fun feedbackReachesTheVibratorService() {
        val activity = startEngine()
        // the vibrator service is where a view's haptic feedback ends (the device is not simulated): record what it receives
        val manager = activity.getSystemService(VibratorManager::class.java)
        val service = manager.javaClass.getDeclaredField("mService").apply { isAccessible = true }
        val performed = mutableListOf<List<Any?>>()
        // A dynamic proxy implementing the type of the private mService field replaces the real
        // service. It records the fourth and fifth arguments of performHapticFeedback and returns
        // null for every call.
        service.set(manager, Proxy.newProxyInstance(manager.javaClass.classLoader, service.type.let { arrayOf(it) }) { _, m, args ->
            if (m.name == "performHapticFeedback") performed.add(listOf(args[3], args[4])); null
        })
        HapticsAndroidHelper(UnityPlayer.currentActivity).BuiltInViewHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        // Exactly one call is expected, carrying LONG_PRESS and true.
        assertEquals(listOf(listOf(HapticFeedbackConstants.LONG_PRESS, true)), performed)
    }
}
