package games.my.mrgs.support.internal

import games.my.mrgs.MrgsTestStart
import games.my.mrgs.support.MRGSMyGamesSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.support.SupportServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["support.sandbox.tickets"])
class SupportTicketsTest {

    /** A custom user id starts live tracking; answers published on its channel raise the count. */
    @Test
    fun countsUnreadTicketsLive() {
        MrgsTestStart.startSdk()
        val support = MRGSMyGamesSupport.getInstance()

        support.setCustomUserId("custom-7")
        assertEquals("custom-7", support.customUserId)
        MrgsTestStart.await {
            SupportServer.requests().any { it.startsWith("/connection/websocket") && it.contains("support:tickets#custom-7") }
        }
        var unread = -1
        // Each publication carries the whole count; the next reply waits for the last to arrive.
        for (expected in 1..2) {
            SupportServer.addReply("custom-7")
            MrgsTestStart.await {
                support.checkTickets { count, _ -> unread = count }
                unread == expected
            }
        }
    }
}
