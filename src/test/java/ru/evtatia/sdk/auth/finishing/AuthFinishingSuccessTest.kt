/*
 * Opens the finishing step directly and waits for the server's greeting. It then presses Done and
 * checks that the activity ends with a token.
 */
package ru.evtatia.sdk.auth.finishing

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.finishedWithToken
import ru.evtatia.sdk.auth.waitForText

@RunWith(RobolectricTestRunner::class)
class AuthFinishingSuccessTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.FINISHING)

    /** The server ends the process with a greeting; Done hands its token back. */
    @Test fun doneHandsTheTokenBack() {
        rule.waitForText("Welcome, User")
        rule.click("Done")
        assertTrue(rule.finishedWithToken())
    }
}
