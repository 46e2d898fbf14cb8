/*
 * Drives the two-factor flow through its Compose screens. Each test opens a process on TwoFaServer
 * with the allowed confirmation types. It then launches EntryPointActivity for a result, with a
 * Config of process id, server URL and token, and waits for texts and clicks them. Waits go
 * through compose.waitUntil, and result() polls until the activity has set a result code. After
 * each test the scenario, if one was launched, is closed and the server is stopped.
 */
package ru.evtatia.sdk.two_fa

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.twofa.TwoFaServer
import org.robolectric.annotation.Config as RobolectricConfig

/** The 2FA flow started from the Intent with the "config" extra, against the loopback 2FA server. */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class) // the flow needs nothing of the game's Application
class TwoFaFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = TwoFaServer(0)
    private lateinit var scenario: ActivityScenario<Activity>

    @After
    fun stop() {
        // scenario is lateinit and set only in start, so this check stops a test that failed
        // before launching from throwing a second time here.
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }

    /** Opens a process on the server that allows [types] and starts the flow for it. */
    private fun start(vararg types: String, setUp: TwoFaServer.Process.() -> Unit = {}) =
        server.openProcess(TOKEN, *types).apply { resendSeconds = 0; setUp() }.also {
            scenario = ActivityScenario.launchActivityForResult(
                Intent(ApplicationProvider.getApplicationContext(), EntryPointActivity::class.java)
                    .putExtra("config", Config(it.id, server.baseUrl, TOKEN))
            )
        }

    /**
     * Waits until some node matches matcher, or, with present = false, until none does; waitUntil
     * fails the test after TIMEOUT milliseconds.
     */
    private fun waitFor(matcher: SemanticsMatcher, present: Boolean = true) =
        compose.waitUntil(TIMEOUT) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() == present }

    private fun click(text: String) {
        // Waiting for the text on an enabled node keeps the click from landing on a button that is
        // shown but still disabled.
        waitFor(hasText(text) and isEnabled())
        compose.onNodeWithText(text).performClick()
    }

    private fun shows(text: String) = waitFor(hasText(text, substring = true))

    /** Types [code] into the field labelled "Code", then presses [confirm] where the step has that button. */
    private fun enter(code: String, confirm: String? = "Confirm") {
        waitFor(hasText("Code"))
        compose.onNodeWithText("Code").performTextReplacement(code)
        confirm?.let(::click)
    }

    /**
     * Returns a code of the same length with each digit raised by one modulo 10, so it never
     * equals the original: "4709" becomes "5810".
     */
    private fun wrong(code: String) = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")

    private fun result(): Int {
        // waitForIdle runs the main looper, where the network results come back
        compose.waitUntil(TIMEOUT) { compose.waitForIdle(); runCatching { scenario.result }.isSuccess }
        return scenario.result.resultCode
    }

    /** Expired code, a new one sent, a wrong code, then the right one: the step confirms. */
    private fun confirmsAfterExpiryResendAndWrongCode(process: TwoFaServer.Process) {
        enter(server.lastCode(process.id))
        shows("The code has expired")
        // The process was opened with ttlSeconds = -1, so the first code is already expired;
        // raising it to 300 before the resend lets the next code be accepted.
        process.ttlSeconds = 300
        click("Send the code again")
        waitFor(hasText("expired", substring = true), present = false)
        enter(wrong(server.lastCode(process.id)))
        shows("Wrong code, attempts left: 2")
        enter(server.lastCode(process.id))
        assertEquals(Activity.RESULT_OK, result())
    }

    @Test
    fun entryStepOpensTheFirstAllowedTypeThatTheFlowSupports() {
        // PUSH_APP comes first but the flow does not support it, so the e-mail step opens instead.
        start("PUSH_APP", "EMAIL", "SMS")
        shows("Code from e-mail")
    }

    @Test
    fun entryStepClosesTheFlowWhenNoAllowedTypeIsSupported() {
        start("PUSH_APP", "PUSH_CODE")
        assertEquals(Activity.RESULT_CANCELED, result())
    }

    @Test
    fun smsCodeStep() {
        val process = start("SMS") { ttlSeconds = -1 }
        shows("Enter the code sent to ${process.phone}")
        confirmsAfterExpiryResendAndWrongCode(process)
    }

    @Test
    fun emailCodeStep() {
        val process = start("EMAIL") { ttlSeconds = -1 }
        shows("Enter the code from the e-mail sent to ${process.email}")
        confirmsAfterExpiryResendAndWrongCode(process)
    }

    @Test
    fun phoneCallConfirmsWhenTheCodeIsCompleteAndFallsBackToTheNextSession() {
        val process = start("PHONE_CALL", "SMS")
        shows("We are calling ${process.phone}")
        // There is no confirm button here: the call step checks the code only once it is complete.
        // So the two-digit "12" must not count as an attempt, while the wrong full code does,
        // leaving two attempts.
        enter("12", confirm = null)
        enter(wrong(server.lastCode(process.id)), confirm = null)
        shows("Wrong code, attempts left: 2")
        // Because SMS is also allowed, "Use another way" moves on to the SMS step.
        click("Use another way")
        shows("Enter the code sent to")
    }

    @Test
    fun helpShowsTheSessionTypeAndReturnsToTheStep() {
        val process = start("PHONE_CALL")
        shows("We are calling")
        waitFor(SemanticsMatcher.expectValue(androidx.compose.ui.semantics.SemanticsProperties.ContentDescription, listOf("Help")))
        compose.onNodeWithContentDescription("Help").performClick()
        shows("A robot calls your phone number")
        // Opening help must not finish the activity, so the test can return to the step and
        // confirm it.
        scenario.onActivity { assertFalse(it.isFinishing) }
        click("Got it")
        enter(server.lastCode(process.id), confirm = null)
        assertEquals(Activity.RESULT_OK, result())
    }

    @Test
    fun closingTheFlowCancelsIt() {
        start("SMS")
        shows("Code from SMS")
        compose.onNodeWithContentDescription("back").performClick()
        assertEquals(Activity.RESULT_CANCELED, result())
    }

    private companion object {
        const val TOKEN = "token-1"
        const val TIMEOUT = 30_000L
    }
}
