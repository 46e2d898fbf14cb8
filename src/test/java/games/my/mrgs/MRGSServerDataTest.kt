/*
 * Starts the SDK with a delegate, sets a user id and waits until the delegate receives the user's
 * server data, which must contain a bonuses key and arrive on the main thread.
 */
package games.my.mrgs

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.serverdata"])
class MRGSServerDataTest {

    /** With a delegate, the server data of the user arrives on the main thread. */
    @Test
    fun deliversServerDataToTheDelegate() {
        var delivered: MRGSMap? = null
        val delegate = object : MRGSServerData.MRGSServerDataDelegate {
            override fun loadServerDataDidFinished(result: MRGSMap) {
                // The thread is checked inside the callback, because only there is the delivering
                // thread known.
                assertTrue(Looper.myLooper() == Looper.getMainLooper())
                delivered = result
            }

            override fun loadPromoBannersDidFinished(result: MRGSMap) = Unit
        }
        MRGService.service(MrgsTestStart.launch().get(), MrgsTestStart.APP_ID, MrgsTestStart.SECRET, delegate)

        MRGSUsers.getInstance().setUserId("player-8")

        // Waits until the delegate has stored a result.
        MrgsTestStart.await { delivered != null }
        assertTrue(delivered!!.containsKey("bonuses"))
    }
}
