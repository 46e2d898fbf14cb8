package ru.evtatia.sdk.auth.phone.confirm

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.finishedWithToken
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForText
import stubs.auth.AuthServer

@RunWith(RobolectricTestRunner::class)
class PhoneConfirmTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.PHONE)

    /** A wrong code is refused under the field; the delivered one ends the flow with the token. */
    @Test fun deliveredCodeSignsIn() {
        rule.type("Phone number", "9990001122")
        rule.click("Continue")
        rule.waitForText("Enter the code from the SMS")
        val code = AuthServer.lastCode("+79990001122")
        val wrong = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        rule.onNode(hasSetTextAction()).performTextReplacement(wrong)
        rule.waitForText("Wrong code")
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        assertTrue(rule.finishedWithToken())
    }

    /** The field is locked while the code is checked; after a lost connection and "Stay" the same code goes out again. */
    @Test fun sameCodeIsSentAgainAfterNetworkFailure() {
        rule.type("Phone number", "9990001133")
        rule.click("Continue")
        rule.waitForText("Enter the code from the SMS")
        val code = AuthServer.lastCode("+79990001133")
        rule.onNode(hasSetTextAction()).performTextReplacement(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        rule.waitForText("Wrong code")
        AuthServer.unreachable = true
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        rule.waitForText("The code could not be checked.")
        rule.onNodeWithTag("TextInputView.field").assertIsNotEnabled()
        AuthServer.unreachable = false
        rule.click("Stay")
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        assertTrue(rule.finishedWithToken())
    }

    /** A resend that can't reach the server leaves the screen working: after "Stay" the code is still checked. */
    @Test fun screenStaysHeardAfterFailedResend() {
        rule.type("Phone number", "9990001144")
        rule.click("Continue")
        rule.waitForText("Enter the code from the SMS")
        AuthServer.unreachable = true
        rule.onNodeWithTag("PhoneConfirmTestTags.resendSmsButton").performClick()
        rule.waitForText("The code could not be checked.")
        AuthServer.unreachable = false
        rule.click("Stay")
        rule.onNode(hasSetTextAction()).performTextReplacement(AuthServer.lastCode("+79990001144"))
        assertTrue(rule.finishedWithToken())
    }
}
