/*
 * Starts the SDK from its app id and secret and checks what it reports afterwards: the
 * initialized, debuggable, test device and app active flags; the signed applicationRun request and
 * its body; the current activity; the public API URL; the server time; and the integration check.
 * An integration check made before the start must report FAILED, while one made after it reports
 * SUCCESS and sends the package name.
 */
package games.my.mrgs

import android.content.Context
import games.my.mrgs.internal.MRGServiceImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.status"])
class MRGServiceStatusTest {

    /** service(context, appId, secret) reads MRGService.xml, reports the run to the server and its status. */
    @Test
    fun reportsItsStatus() {
        val activity = MrgsTestStart.launch().get()
        val since = MrgsServer.requests().size
        val service = MRGService.getInstance()
        // Asked before service() runs, the check must report FAILED; the assertion runs whenever
        // the callback fires.
        service.checkIntegration { result -> assertEquals(MRGSIntegrationCheckResult.Status.FAILED, result.status) }

        MRGService.service(activity, MrgsTestStart.APP_ID, MrgsTestStart.SECRET)

        assertTrue(service.isInitialized && service.isDebuggable && service.isTestDevice)
        assertTrue(service.isAppActive)
        // Only requests after since are searched, so an applicationRun from an earlier start
        // cannot match.
        val run = MrgsTestStart.awaitRequest(since) { it.action() == "applicationRun" }
        assertTrue(run.signatureValid)
        assertEquals(MrgsTestStart.APP_ID, run.query["appId"])
        // The body carries the app's own package name as the bundle identifier.
        assertEquals(activity.packageName, JSONObject(run.body).getJSONObject("application").getString("applicationBundleIdentifier"))
        assertSame(activity, service.currentActivity)
        // hostConfig belongs to MRGServiceImpl, so the public instance is cast to reach it.
        assertEquals("https://localhost:18601/pub/api.php", (MRGService.getInstance() as MRGServiceImpl).hostConfig.publicApiUrl())
        // The server's time arrives with its first answer; its offset is kept for this boot.
        MrgsTestStart.await { service.serverTime != 0 }
        // serverTime is in seconds, so it is compared with currentTimeMillis divided by 1000,
        // within 5 seconds.
        assertTrue(abs(service.serverTime - System.currentTimeMillis() / 1000) < 5)
        // The offset is stored under the key boot in the mrgs_server_time_delta preferences file.
        assertTrue(activity.getSharedPreferences("mrgs_server_time_delta", Context.MODE_PRIVATE).contains("boot"))

        var integration: MRGSIntegrationCheckResult? = null
        // The result is captured in a variable and asserted after await, so a callback that never
        // fires ends in a timeout.
        service.checkIntegration { integration = it }
        MrgsTestStart.await { integration != null }
        assertEquals(MRGSIntegrationCheckResult.Status.SUCCESS, integration!!.status)
        // The integrationCheck request carries the package name under integration.packageName.
        assertEquals(activity.packageName, JSONObject(MrgsTestStart.awaitRequest(since) { it.action() == "integrationCheck" }.body)
            .getJSONObject("integration").getString("packageName"))
    }
}
