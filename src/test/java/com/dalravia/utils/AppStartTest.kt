package com.dalravia.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.unity3d.player.UnityPlayer
import games.my.mrgs.internal.lifecycle.LifecycleTrackerBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The program's start: the manifest's Application and content providers, then the launcher activity resumed. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test fun appStartsWithLauncherActivity() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(VKIDEnabledApp::class.java, app.javaClass)
        val activity = startEngine()
        assertSame(activity, UnityPlayer.currentActivity)
        // the MRGS SDK's InitProvider ran: its lifecycle tracking follows the current activity
        assertSame(activity, LifecycleTrackerBase.getInstance().currentActivity)
    }
}
