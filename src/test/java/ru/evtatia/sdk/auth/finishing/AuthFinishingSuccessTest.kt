package ru.evtatia.sdk.auth.finishing

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.waitForText

@RunWith(RobolectricTestRunner::class)
class AuthFinishingSuccessTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.FINISHING)

    /** The server ends the process with a greeting; Done hands its token back. */
    @Test fun doneHandsTheTokenBack() {
        val activity = rule.activity
        rule.waitForText("Welcome, User")
        rule.click("Done")
        rule.waitUntil(5000) { rule.waitForIdle(); activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getStringExtra("accessToken")!!.startsWith("token-"))
    }
}
