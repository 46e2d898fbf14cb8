/*
 * Drives the login flow to its password screen and presses the top bar's navigation button twice.
 * The first press must return to the login screen and the second must finish the activity.
 * Robolectric runs it with a plain Application.
 */
package ru.evtatia.sdk.auth

import android.app.Application
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RobolectricConfig

@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(application = Application::class)
class TopBarsTest {
    @get:Rule val rule = authRule(Config.ProcessType.LOGIN)

    /** The password screen's close bar goes back to the login; the login's one closes the activity. */
    @Test fun closeButtonsGoBackThenClose() {
        rule.type("Login", "closer")
        rule.click("Continue")
        rule.waitForText("Create a password")
        rule.onNodeWithTag("TopBar.navigation").performClick()
        rule.waitForText("Login")
        rule.onNodeWithTag("TopBar.navigation").performClick()
        // Lets the second click settle before isFinishing is read.
        rule.waitForIdle()
        assertTrue(rule.activity.isFinishing)
    }
}
