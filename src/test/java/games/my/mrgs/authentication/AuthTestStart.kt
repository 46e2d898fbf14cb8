package games.my.mrgs.authentication

import android.app.Activity
import android.content.Intent
import games.my.mrgs.MRGService
import games.my.mrgs.MrgsTestStart
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The program's start for the authentication tests: the launcher activity, then
 * MRGService.service from the assets config, whose module loader creates the authentication modules.
 */
internal object AuthTestStart {
    fun start(): ActivityController<out Activity> {
        val controller = MrgsTestStart.launch()
        MRGService.service(controller.get(), MrgsTestStart.APP_ID, MrgsTestStart.SECRET)
        return controller
    }

    /** The next activity that the given activity (or the application) started. */
    fun awaitStarted(activity: Activity, fromApplication: Boolean = false): Intent {
        var intent: Intent? = null
        MrgsTestStart.await {
            intent = if (fromApplication) shadowOf(activity.application).nextStartedActivity else shadowOf(activity).nextStartedActivity
            intent != null
        }
        return intent!!
    }
}
