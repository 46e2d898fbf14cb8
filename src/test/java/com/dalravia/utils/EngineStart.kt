package com.dalravia.utils

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric

/** The program's start for the bridges' tests: the launcher activity of the manifest, resumed; it sets UnityPlayer.currentActivity. */
fun startEngine(): Activity {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(Class.forName(launch.component!!.className)
        .asSubclass(Activity::class.java), launch).setup().get()
}
