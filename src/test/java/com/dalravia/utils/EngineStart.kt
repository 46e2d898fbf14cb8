package com.dalravia.utils

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The program's start: the manifest's content providers, which Android creates with the process
 * before the Application's onCreate (Robolectric has made the Application already and leaves them
 * to the start, so they come first here), then [intent]'s activity through onCreate and onResume.
 */
fun startApp(
    app: Application = ApplicationProvider.getApplicationContext(),
    intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!,
): ActivityController<out Activity> {
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
        Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
    }
    return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
}

/** The program's start for the bridges' tests: the launcher activity of the manifest, resumed; it sets UnityPlayer.currentActivity. */
fun startEngine(): Activity = startApp().get()
