/*
 * Runs the e-mail process up to its code screen. The first test dismisses the back prompt with
 * Stay and types the code the server issued for the address, which must finish the flow with a
 * token. The second presses resend until the server refuses and the wait sheet names the address.
 */
package ru.evtatia.sdk.auth.email.confirm

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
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
class EmailConfirmTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.EMAIL)

    /** Back asks whether to leave (staying keeps the screen); the letter's code ends the flow. */
    @Test fun codeFromLetterSignsIn() {
        val email = "confirm@mail.example"
        rule.type("E-mail", email)
        rule.click("Continue")
        rule.waitForText("Confirm your e-mail")
        rule.onNodeWithTag("TopBar.navigation").performClick()
        rule.waitForText("Leave this step? What you entered will be lost.")
        rule.click("Stay")
        // Typing waits until some enabled text field exists, so the code goes in only once the
        // prompt is gone and the field accepts input.
        rule.waitUntil(5000) { rule.onAllNodes(hasSetTextAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.type("Code from the letter sent to $email", AuthServer.lastCode(email))
        assertTrue(rule.finishedWithToken())
    }

    /** Each resend sends a new code; past the server's limit the wait sheet tells the user to wait. */
    @Test fun tooManyCodesOpenWaitSheet() {
        val email = "resend@mail.example"
        rule.type("E-mail", email)
        rule.click("Continue")
        rule.waitForText("Send the code again")
        // Three resends take this address past the server's limit. Before each one the loop waits
        // for an enabled text field, as the first test does.
        repeat(3) {
            rule.waitUntil(5000) { rule.onAllNodes(hasSetTextAction() and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
            rule.click("Send the code again")
        }
        rule.waitForText("Please wait")
        rule.waitForText("We are confirming $email. This may take a while.")
    }
}
