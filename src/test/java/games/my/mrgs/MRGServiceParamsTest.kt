/*
 * Checks MRGServiceParams' serialization: values set through every setter survive toJson, from and
 * copy; a JSON with only app_id, app_secret and platform falls back to the defaults; and init
 * refuses an empty app id. The comparisons are made on toJson strings, so they only cover what
 * toJson writes.
 */
package games.my.mrgs

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MRGServiceParamsTest {

    @Test
    fun jsonRoundTripAndCopyKeepEverySetting() {
        // Payment tracking and tray clearing are set to false, against the defaults the next test
        // expects, so a dropped value would change the JSON.
        val params = MRGServiceParams.init("1", "secret", MRGSPlatform.HUAWEI).apply {
            setDebuggable(true)
            setUserAnonymizationEnabled(true)
            setAutomaticPaymentTracking(false)
            setDeferredPushStart(true)
            setClearNotificationTrayEnabled(false)
            setUtmSource("utm")
        }

        val json = params.toJson().toString()
        // Both the parsed copy and copy() must print the same text as the original.
        assertEquals(json, MRGServiceParams.from(JSONObject(json)).toJson().toString())
        assertEquals(json, params.copy().toJson().toString())
    }

    @Test
    fun jsonWithoutOptionalKeysGivesTheDefaults() {
        // Only the three required keys are given, so every optional setting takes its default.
        val params = MRGServiceParams.from(JSONObject("""{"app_id":"1","app_secret":"s","platform":"android"}"""))

        assertTrue(params.isAutomaticPaymentTracking)
        assertTrue(params.isClearNotificationTrayEnabled)
        assertNull(params.pushIcon)
        assertNull(params.utmSource)
    }

    @Test(expected = IllegalArgumentException::class)
    fun initRejectsAnEmptyAppId() {
        // The empty app id makes init throw before any params object is returned.
        MRGServiceParams.init("", "secret", MRGSPlatform.ANDROID)
    }
}
