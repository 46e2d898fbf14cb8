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

    /** Sends the Russian [number] from phone entry and waits for its code screen; returns the code delivered. */
    private fun codeSentTo(number: String): String {
        rule.type("Phone number", number)
        rule.click("Continue")
        rule.waitForText("Enter the code from the SMS")
        return AuthServer.lastCode("+7$number")
    }

    /** Types a code of [code]'s length with every digit off by one, and waits for its refusal. */
    private fun typeWrongCodeFor(code: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(code.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        rule.waitForText("Wrong code")
    }

    /** A wrong code is refused under the field; the delivered one ends the flow with the token. */
    @Test fun deliveredCodeSignsIn() {
        val code = codeSentTo("9990001122")
        typeWrongCodeFor(code)
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        assertTrue(rule.finishedWithToken())
    }

    /** The field is locked while the code is checked; after a lost connection and "Stay" the same code goes out again. */
    @Test fun sameCodeIsSentAgainAfterNetworkFailure() {
        val code = codeSentTo("9990001133")
        typeWrongCodeFor(code)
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
        val code = codeSentTo("9990001144")
        AuthServer.unreachable = true
        rule.onNodeWithTag("PhoneConfirmTestTags.resendSmsButton").performClick()
        rule.waitForText("The code could not be checked.")
        AuthServer.unreachable = false
        rule.click("Stay")
        rule.onNode(hasSetTextAction()).performTextReplacement(code)
        assertTrue(rule.finishedWithToken())
    }
}
