/*
 * Registers one ActivityResultListener twice on the service, forwards one activity result before
 * removing it and one after, and checks what the listener saw. The expected list holds the first
 * result once and nothing from the second. So adding the listener twice must not double the
 * delivery, and one remove must stop it.
 */
package games.my.mrgs

import android.app.Activity
import android.content.Intent
import games.my.mrgs.internal.ActivityResultListener
import games.my.mrgs.internal.MRGServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MRGServiceActivityResultTest {

    @Test
    fun activityResultReachesEachListenerOnce() {
        val activity = MrgsTestStart.launch().get()
        val seen = mutableListOf<Int>()
        // Each call appends requestCode and then resultCode, so one delivery adds two values.
        val listener = ActivityResultListener { _, requestCode, resultCode, _ -> seen += requestCode; seen += resultCode }
        val service = MRGService.getInstance() as MRGServiceImpl
        service.addActivityResultListener(listener)
        service.addActivityResultListener(listener)

        MRGService.onActivityResult(activity, 7, Activity.RESULT_OK, Intent())
        service.removeActivityResultListener(listener)
        MRGService.onActivityResult(activity, 8, Activity.RESULT_OK, Intent())

        assertEquals(listOf(7, Activity.RESULT_OK), seen)
    }
}
