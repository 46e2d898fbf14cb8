/*
 * Runs the account deletion flow of the support module. A request returns a ticket, a first cancel
 * succeeds, and a second cancel on the same id fails with TICKET_NOT_FOUND. Then, with
 * SupportServer holding tickets, two more requests wait. The test answers the first by handing
 * MRGServiceImpl.uploadFinished a support_deleteProfile response, and the second by calling
 * uploadFailed. This shows that both upload callbacks reach the waiting request.
 */
package games.my.mrgs.support.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGService
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.support.MRGSMyGamesSupport
import games.my.mrgs.support.MRGSMyGamesSupportTicket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.support.SupportServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["support.sandbox.deletion"])
class SupportAccountDeletionTest {

    /** Request and cancel a deletion ticket; a second cancel finds none; a pushed ticket or a failed transfer answers a waiting request. */
    @Test
    fun requestsAndCancelsAccountDeletion() {
        MrgsTestStart.startSdk()
        MRGSUsers.getInstance().setUserId("player-3")
        val support = MRGSMyGamesSupport.getInstance()

        var ticket: MRGSMyGamesSupportTicket? = null
        support.requestAccountDeletion { t, _ -> ticket = t }
        MrgsTestStart.await { ticket != null }
        // The cancel window is 30 days: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms between createdAt
        // and cancelUntil.
        assertEquals(30L * 24 * 3600 * 1000, ticket!!.cancelUntil - ticket!!.createdAt)

        val cancels = mutableListOf<MRGSError?>()
        support.cancelAccountDeletionRequest(ticket!!.id) { cancels.add(it) }
        MrgsTestStart.await { cancels.size == 1 }
        // A null error means the first cancel succeeded.
        assertNull(cancels[0])
        support.cancelAccountDeletionRequest(ticket!!.id) { cancels.add(it) }
        MrgsTestStart.await { cancels.size == 2 }
        assertEquals(MRGSMyGamesSupport.TICKET_NOT_FOUND, cancels[1]!!.errorCode)

        // From here on the waiting callbacks are answered by the upload results the test pushes
        // in.
        SupportServer.holdTickets(true)
        var pushed: MRGSMyGamesSupportTicket? = null
        // Counting the earlier deleteProfile requests lets each wait below see its new request
        // arrive before the answer is pushed, so a request is already waiting when the answer
        // comes.
        val asked = SupportServer.requests().count { it.startsWith("support/deleteProfile") }
        support.requestAccountDeletion { t, _ -> pushed = t }
        MrgsTestStart.await { SupportServer.requests().count { it.startsWith("support/deleteProfile") } > asked }
        (MRGService.getInstance() as MRGServiceImpl).uploadFinished(
            """{"action":"support_deleteProfile","response":{"id":99,"mask":"PUSHED","dateline":10,"cancel_to":20}}""", MRGSMap())
        MrgsTestStart.await { pushed != null }
        var failure: MRGSError? = null
        support.requestAccountDeletion { _, e -> failure = e }
        // The failed upload is matched to the waiting request by the action found under
        // params.GET.
        MrgsTestStart.await { SupportServer.requests().count { it.startsWith("support/deleteProfile") } > asked + 1 }
        (MRGService.getInstance() as MRGServiceImpl).uploadFailed(
            MRGSMap("params", MRGSMap("GET", MRGSMap("action", "support_deleteProfile"))), "timeout", MRGSMap())
        MrgsTestStart.await { failure != null }
        // A failed transfer with the text "timeout" is reported as UNKNOWN_ERROR.
        assertEquals(MRGSMyGamesSupport.UNKNOWN_ERROR, failure!!.errorCode)
        SupportServer.holdTickets(false)
        // The pushed id 99 becomes the ticket id.
        assertEquals(99L, pushed!!.id)
        // cancel_to is read in seconds: 20 × 1000 = 20,000 ms in cancelUntil.
        assertEquals(20_000L, pushed!!.cancelUntil)
    }
}
