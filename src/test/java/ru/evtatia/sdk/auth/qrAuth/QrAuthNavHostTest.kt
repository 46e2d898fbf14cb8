package ru.evtatia.sdk.auth.qrAuth

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.awaitFinished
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
        rule.waitForText("Sign in on TV?")
        rule.click("Sign in on that device")
        rule.waitForText("You are signed in on the other device")
        assertTrue(AccountServer.qrApproved(processId))
        rule.click("Done")
        assertEquals(Activity.RESULT_OK, rule.awaitFinished().resultCode)
    }

    /** A code that its device withdrew is refused: the failure destination shows the server's reason. */
    @Test fun withdrawnCodeLeadsToFailure() {
        rule.waitForText("Sign in on TV?")
        AccountServer.cancelQr(processId)
        rule.click("Sign in on that device")
        rule.waitForText("Sign-in failed: qr_expired")
    }
}
