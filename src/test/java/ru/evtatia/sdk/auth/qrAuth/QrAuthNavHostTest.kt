package ru.evtatia.sdk.auth.qrAuth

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
import stubs.auth.AccountServer

@RunWith(RobolectricTestRunner::class)
class QrAuthNavHostTest {
    private val token = AccountServer.signUp("Ann", "ann@example.com", "+79990000001")
    private val processId = AccountServer.startQr("TV")
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.QR_AUTH) { it.copy(qrAuthConfig = QrAuthConfig(processId, token)) }

    /** The scanned code's info, approved, leads to the success destination; its Done ends with OK. */
    @Test fun approvedCodeSignsTheDeviceIn() {
        val activity = rule.activity
        rule.waitForText("Sign in on TV?")
        rule.click("Sign in on that device")
        rule.waitForText("You are signed in on the other device")
        assertTrue(AccountServer.qrApproved(processId))
        rule.click("Done")
        rule.waitUntil(5000) { rule.waitForIdle(); activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    /** A code that its device withdrew is refused: the failure destination shows the server's reason. */
    @Test fun withdrawnCodeLeadsToFailure() {
        rule.waitForText("Sign in on TV?")
        AccountServer.cancelQr(processId)
        rule.click("Sign in on that device")
        rule.waitForText("Sign-in failed: qr_expired")
    }
}
