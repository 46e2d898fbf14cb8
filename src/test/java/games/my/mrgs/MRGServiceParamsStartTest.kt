/*
 * Starts the SDK from an MRGServiceParams object instead of the app id and secret overload, then
 * checks that the service is initialized, that the params' platform reached ConfigHolder, and that
 * a correctly signed config request was sent.
 */
package games.my.mrgs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import setup.ConfigHolder
import stubs.mrgs.MrgsServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.params"])
class MRGServiceParamsStartTest {

    /** service(context, params) goes through the list and delegate overloads to the SDK's start. */
    @Test
    fun startsFromParams() {
        val activity = MrgsTestStart.launch().get()
        // Index into the server's request log, so only requests made after this point are matched
        // below.
        val since = MrgsServer.requests().size
        // Set before service() is called, so the start uses this host.
        MRGService.getInstance().setHost("localhost:18601")
        val params = MRGServiceParams.init(MrgsTestStart.APP_ID, MrgsTestStart.SECRET, MRGSPlatform.ANDROID)

        MRGService.service(activity, params)

        assertTrue(MRGService.getInstance().isInitialized)
        assertEquals(MRGSPlatform.ANDROID, ConfigHolder.getInstance().params.platform)
        // awaitRequest keeps pumping the main looper until a config request appears after since,
        // then its signature is checked.
        assertTrue(MrgsTestStart.awaitRequest(since) { it.action() == "config" }.signatureValid)
    }
}
