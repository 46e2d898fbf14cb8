/*
 * Sends mmCookieSend while Robolectric reports no active network. It stops the activity and waits
 * for the request to be saved in PendingRequestStore. It then restores the network and resumes,
 * expecting that request to reach the server. The store is checked only after the stop, and the
 * server log is read from an index taken before the offline call.
 */
package games.my.mrgs

import android.content.Context
import android.net.ConnectivityManager
import games.my.mrgs.internal.api.PendingRequestStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.queue"])
class MRGServiceQueueTest {

    /** Without a network the request waits in the queue, is saved in the background and sent later. */
    @Test
    fun keepsRequestsUntilTheNetworkIsBack() {
        val controller = MrgsTestStart.startSdk()
        val connectivity = shadowOf(controller.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current NetworkInfo is read before it is cleared, so it can be put back later.
        val network = (controller.get().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        val since = MrgsServer.requests().size

        // With no active network info, the SDK sees no connection and keeps the request queued.
        connectivity.setActiveNetworkInfo(null)
        MRGService.mmCookieSend(arrayOf("offline=1"))
        controller.pause().stop()
        // The saved entry is found by the action in its GET params; a fresh PendingRequestStore
        // reads what was saved.
        MrgsTestStart.await { PendingRequestStore().loadRequests().any { it.params?.getFromPath("GET", "action") == "mmCookieSend" } }

        connectivity.setActiveNetworkInfo(network)
        // Starting and resuming the activity again lets the queued request go out.
        controller.start().resume()
        val sent = MrgsTestStart.awaitRequest(since) { it.action() == "mmCookieSend" }
        // The cookie array is sent as a JSON object keyed by index, so the first element is under
        // key "0".
        assertEquals("offline=1", JSONObject(sent.body).getJSONObject("cookie").getString("0"))
    }
}
