package com.dalravia.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The program's start: the manifest's Application, then the launcher activity resumed. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test fun appStartsWithLauncherActivity() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertEquals(VKIDEnabledApp::class.java, app.javaClass)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(Class.forName(launch.component!!.className)
            .asSubclass(android.app.Activity::class.java), launch).setup()
        assertSame(controller.get(), UnityPlayer.currentActivity)
    }
}
