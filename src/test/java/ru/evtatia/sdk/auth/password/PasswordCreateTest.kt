package ru.evtatia.sdk.auth.password

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.finishedWithToken
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForNotice
import ru.evtatia.sdk.auth.waitForText

@RunWith(RobolectricTestRunner::class)
class PasswordCreateTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.LOGIN)

    /** The rows tell which rules the password meets; differing passwords are refused; equal ones sign in. */
    @Test fun matchingPasswordsSignIn() {
        rule.type("Login", "newplayer")
        rule.click("Continue")
        rule.waitForText("Create a password")
        rule.waitForText("By saving you accept the terms")
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("secret12")
        fields[1].performClick()
        assertEquals(2, rule.onAllNodesWithText("✓ ").fetchSemanticsNodes().size)
        fields[0].performTextInput("X")
        fields[1].performClick()
        assertEquals(3, rule.onAllNodesWithText("✓ ").fetchSemanticsNodes().size)
        fields[1].performTextInput("secret12")
        rule.click("Save")
        rule.waitForNotice("The passwords differ")
        fields[1].performTextInput("X")
        rule.click("Save")
        assertTrue(rule.finishedWithToken())
    }
}
