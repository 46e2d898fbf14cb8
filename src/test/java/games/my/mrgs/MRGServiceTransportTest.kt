/*
 * Makes the server fail the next mmCookieSend with HTTP 500 and checks that the SDK sends it
 * again. The repeat must be signed, carry the same cookie, and hold a header that points back at
 * the failed attempt.
 */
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
@Config(instrumentedPackages = ["mrgs.sandbox.transport"])
class MRGServiceTransportTest {

    /** mmCookieSend reaches the server signed; a failed attempt is sent again with its reason. */
    @Test
    fun sendsCookiesAndRetriesAFailure() {
        MrgsTestStart.startSdk()
        val since = MrgsServer.requests().size

        // Only one mmCookieSend is failed, with status 500.
        MrgsServer.failNext("mmCookieSend", 1, 500)
        MRGService.mmCookieSend(arrayOf("session=42"))

        // The repeat is told apart from the first attempt by its mrgs-previous-request-identifier
        // header.
        val cookies = MrgsTestStart.awaitRequest(since) { it.action() == "mmCookieSend" && it.header("mrgs-previous-request-identifier") != null }
        // The first mmCookieSend after since is the failed attempt, because the repeat comes later
        // in the log.
        val failed = MrgsServer.requests().drop(since).first { it.action() == "mmCookieSend" }
        assertTrue(cookies.signatureValid)
        assertEquals("session=42", JSONObject(cookies.body).getJSONObject("cookie").getString("0"))
        // The repeat links to the failed attempt by copying that attempt's mrgs-request-unique-id.
        assertEquals(failed.header("mrgs-request-unique-id"), cookies.header("mrgs-previous-request-identifier"))
    }
}
