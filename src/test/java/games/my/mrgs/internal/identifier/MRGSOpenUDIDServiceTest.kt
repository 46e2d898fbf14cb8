/*
 * Checks that the OpenUDID the SDK hands the app is the same one it reports in the applicationRun
 * request and the same one its share service gives back when bound. The test starts the SDK, reads
 * the id through MRGSDevice's callback and finds the matching request. It then builds
 * MRGSOpenUDIDService under Robolectric and sends it a message carrying a reply Messenger.
 */
package games.my.mrgs.internal.identifier

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MrgsTestStart
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.udid"])
class MRGSOpenUDIDServiceTest {

    /** The device id that the SDK reports is the one its share service gives other apps. */
    @Test
    fun sharesTheReportedDeviceId() {
        // Counting requests before the start lets awaitRequest look only at the ones sent after
        // it.
        val since = MrgsServer.requests().size
        MrgsTestStart.startSdk()
        var id: String? = null
        // The id arrives through a callback, so the next line polls until it is set.
        MRGSDevice.getInstance().getOpenUDID { id = it }
        MrgsTestStart.await { id != null }
        val run = MrgsTestStart.awaitRequest(since) { it.action() == "applicationRun" }
        // The applicationRun body must carry the same id under device.openUDID.
        assertEquals(id, JSONObject(run.body).getJSONObject("device").getString("openUDID"))

        var shared: String? = null
        // The handler stores the "udid" string from the reply's data bundle and returns true to
        // mark the message handled.
        val reply = Messenger(Handler(Looper.getMainLooper()) { shared = it.data.getString("udid"); true })
        // Building the service through Robolectric runs its onCreate before onBind is called.
        val binder = Robolectric.buildService(MRGSOpenUDIDService::class.java).create().get()
            .onBind(Intent("games.my.mrgs.intent.action.OPEN_UDID"))
        // The request is message code 1 with replyTo set, and the service answers on that
        // Messenger.
        Messenger(binder).send(Message.obtain(null, 1).apply { replyTo = reply })

        MrgsTestStart.await { shared != null }
        assertEquals(id, shared)
    }
}
