/*
 * Opens the profile of a fresh account and presses the first "Change" twice. Declining the warning
 * must leave the profile, and accepting it must open e-mail entry.
 */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.waitForText
import stubs.auth.AccountServer

@RunWith(RobolectricTestRunner::class)
class ProfileDialogsTest {
    private val token = AccountServer.signUp("Ann", "ann@example.com", "+79990000001")
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.PROFILE) { it.copy(accessToken = token) }

    /** The e-mail warning's decline keeps the profile; its accept opens the e-mail change. */
    @Test fun emailChangeOpensBehindItsWarning() {
        rule.waitForText("E-mail: ann@example.com")
        // More than one row offers "Change". The first match is the one the warning belongs to.
        rule.onAllNodesWithText("Change").onFirst().performClick()
        rule.click("Keep it")
        // The button is pressed again only after the warning's title is gone.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Change the e-mail?").fetchSemanticsNodes().isEmpty() }
        rule.onAllNodesWithText("Change").onFirst().performClick()
        rule.click("Change e-mail")
        rule.waitForText("Enter your e-mail")
    }
}
