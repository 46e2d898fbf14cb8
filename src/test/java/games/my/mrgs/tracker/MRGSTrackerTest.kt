package games.my.mrgs.tracker

import games.my.mrgs.MRGSUsers
import games.my.mrgs.MrgsTestStart
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.mrgs.MrgsServer

/**
 * Flushes the tracker until a request that [matches] reached the MRGS stand-in after the first [since]
 * ones, and returns it. Events are enriched off the calling thread; each flush sends what is queued by then.
 */
private fun flushUntil(since: Int, matches: (MrgsServer.Received) -> Boolean): MrgsServer.Received {
    MrgsTestStart.await { MRGSTracker.flush(); MrgsServer.requests().drop(since).any(matches) }
    return MrgsTestStart.awaitRequest(since, matches)
}

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.tracker"])
class MRGSTrackerTest {

    /** A custom event with the default parameters is sent in a batch to its endpoint. */
    @Test
    fun sendsCustomEventsInABatch() {
        MrgsTestStart.startSdk()
        val since = MrgsServer.requests().size

        MRGSTracker.setDefaultEventParameters(mapOf("build" to "qa"))
        MRGSTracker.trackEvent("level_up", mapOf<String, Any>("level" to 3))

        val event = JSONArray(flushUntil(since) { it.path == "/api/1/event/custom/" }.body).getJSONObject(0)
        assertEquals("level_up", event.getString("eventName"))
        assertEquals(3, event.getInt("level"))
        assertEquals("qa", event.getString("build"))
    }
}

/** In its own sandbox: the SDK starts once per sandbox. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["mrgs.sandbox.trackerProfile"])
class MRGSTrackerProfileTest {

    /** A profile is sent with the current user id; with no user set, nothing is sent. */
    @Test
    fun sendsTheProfileOfTheCurrentUser() {
        MrgsTestStart.startSdk()
        val since = MrgsServer.requests().size

        MRGSTracker.trackProfile(TrackerProfile().put("level", 41))
        MRGSUsers.getInstance().setUserId("hero-501")
        MRGSTracker.trackProfile(TrackerProfile().put("level", 42))

        val sent = JSONArray(flushUntil(since) { it.path == "/api/1/event/custom/profile/" }.body)
        assertEquals(1, sent.length())
        assertEquals("hero-501", sent.getJSONObject(0).getString("userId"))
        assertEquals(42, sent.getJSONObject(0).getInt("level"))
    }
}
