/*
 * Starts the SDK, sets a user id and an email on MRGSUsers, and checks the result three ways: the
 * current id, a fresh UserManager that reads the same id, and the userLogin and email requests
 * sent to MrgsServer. Logging out must leave a fresh UserManager with no user.
 */
package games.my.mrgs

import games.my.mrgs.internal.UserManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.users"])
class MRGSUsersTest {

    /** The user is kept in its file, reported to the server with its email, and logged out. */
    @Test
    fun keepsAndReportsTheUser() {
        MrgsTestStart.startSdk()
        // The number of requests already recorded is taken here and passed to each awaitRequest
        // below as its starting point.
        val since = MrgsServer.requests().size
        val users = MRGSUsers.getInstance()

        users.setUserId("player-7")
        users.setEmail("player@example.org")

        assertEquals("player-7", users.currentUserId)
        // A new UserManager can see the id only if it was stored, not just held in memory.
        assertEquals("player-7", UserManager().currentUserId)
        val login = MrgsTestStart.awaitRequest(since) { it.action() == "userLogin" }
        assertEquals("player-7", JSONObject(login.body).getJSONObject("user").getString("userId"))
        val email = MrgsTestStart.awaitRequest(since) { it.path == "/api/1/email/add/" }
        assertEquals("player@example.org", JSONObject(email.body).getString("email"))

        users.logoutCurrentUser()
        assertNull(UserManager().currentUserId)
    }
}
