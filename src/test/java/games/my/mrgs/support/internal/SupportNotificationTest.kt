/*
 * Checks the support module before and after MRGService.service runs. Before it, checkTickets
 * reports 0 and show() reports an error that has text. After it, session events that carry a
 * ticket reach the support notification listener, including an event dispatched before the
 * listener was set.
 */
package games.my.mrgs.support.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGService
import games.my.mrgs.MrgsTestStart
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.support.MRGSMyGamesSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["support.sandbox.notification"])
class SupportNotificationTest {

    /** Before init the calls answer "not initialised"; after it, notifications reach the listener. */
    @Test
    fun answersUninitialisedThenPassesNotifications() {
        val activity = MrgsTestStart.launch().get()
        val support = MRGSMyGamesSupport.getInstance()
        // Starting at -1 lets the wait tell a callback's 0 apart from no call at all.
        var count = -1
        var showError: MRGSError? = null
        support.checkTickets { c, _ -> count = c }
        support.show(activity) { showError = it }
        MrgsTestStart.await { count == 0 && showError != null }

        MRGService.service(activity, MrgsTestStart.APP_ID, MrgsTestStart.SECRET)
        val service = MRGService.getInstance() as MRGServiceImpl
        val received = mutableListOf<MRGSMap>()
        // This event is dispatched before any listener is set, yet it is still delivered once the
        // listener is set, ahead of event 6.
        service.dispatchSessionEvent("""{"ticket":5}""")
        support.setSupportNotificationListener { received.add(it) }
        service.dispatchSessionEvent("""{"ticket":6}""")
        assertEquals(listOf("5", "6"), received.map { it["ticket"].toString() })
        assertNotNull(showError!!.errorText)
    }
}
