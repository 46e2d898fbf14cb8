/*
 * Drives the activity that MrgsTestStart.startSdk returns through stop and start. It checks the
 * service's active flag, its current activity and the requests it sends: applicationExit after
 * going to the background and applicationRun after coming back.
 */
package games.my.mrgs

import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.lifecycle"])
class MRGServiceLifecycleTest {

    /** Background ends the run on the server (applicationExit); foreground starts a new one. */
    @Test
    fun followsForegroundAndBackground() {
        val controller = MrgsTestStart.startSdk()
        val service = MRGService.getInstance()

        // The request count before each change is passed to awaitRequest as its starting point.
        val beforeStop = MrgsServer.requests().size
        controller.pause().stop()
        assertFalse(service.isAppActive)
        MrgsTestStart.awaitRequest(beforeStop) { it.action() == "applicationExit" }

        val beforeStart = MrgsServer.requests().size
        controller.start().resume()
        assertTrue(service.isAppActive)
        // The service must point at the same activity instance that resumed.
        assertSame(controller.get(), service.currentActivity)
        MrgsTestStart.awaitRequest(beforeStart) { it.action() == "applicationRun" }
    }
}
