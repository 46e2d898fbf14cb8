package games.my.mrgs

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.start"])
class MRGServiceStartTest {

    /** service(context, appId, secret) reads MRGService.xml and reports the run to the server. */
    @Test
    fun startsFromTheAssetsConfig() {
        val activity = MrgsTestStart.launch().get()
        val since = MrgsServer.requests().size

        MRGService.service(activity, MrgsTestStart.APP_ID, MrgsTestStart.SECRET)

        val service = MRGService.getInstance()
        assertTrue(service.isInitialized)
        assertTrue(service.isDebuggable && service.isTestDevice)
        val run = MrgsTestStart.awaitRequest(since) { it.action() == "applicationRun" }
        assertTrue(run.signatureValid)
        assertEquals(MrgsTestStart.APP_ID, run.query["appId"])
        assertEquals(activity.packageName, JSONObject(run.body).getJSONObject("application").getString("applicationBundleIdentifier"))
    }
}
