/*
 * Two tests on the password screen reached from a new login. The first types into both fields and
 * counts the ticked rule rows after each change. It checks that differing entries are refused and
 * matching ones finish, then reads the stored offers consent. The second uses the WEBBANKIR
 * product, whose screen offers a generated password.
 */
package ru.evtatia.sdk.auth.password

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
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
import ru.evtatia.sdk.auth.hideKeyboard
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForNotice
import ru.evtatia.sdk.auth.waitForText
import stubs.auth.AuthServer

@RunWith(RobolectricTestRunner::class)
class PasswordCreateTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.LOGIN)

    /** The rows tell which rules the password meets; differing passwords are refused; equal ones sign in, with the offers choice. */
    @Test @Config(qualifiers = "h640dp") fun matchingPasswordsSignIn() {
        rule.type("Login", "newplayer")
        rule.click("Continue")
        rule.waitForText("Create a password")
        rule.waitForText("By saving you accept the terms")
        rule.hideKeyboard()
        // The one toggle that is on is switched off, so the offers flag the server stores for the
        // login must be false.
        rule.onNode(isToggleable() and isOn()).performClick()
        // The first text field takes the password and the second its repeat. Clicking the second
        // moves focus before the rows are counted.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("secret12")
        fields[1].performClick()
        // "secret12" meets two rules, shown as two "✓ " rows. Appending "X" gives "secret12X",
        // which meets a third.
        assertEquals(2, rule.onAllNodesWithText("✓ ").fetchSemanticsNodes().size)
        fields[0].performTextInput("X")
        fields[1].performClick()
        assertEquals(3, rule.onAllNodesWithText("✓ ").fetchSemanticsNodes().size)
        // The repeat "secret12" differs from "secret12X", so Save is refused. Appending "X" below
        // makes the two equal.
        fields[1].performTextInput("secret12")
        rule.click("Save")
        rule.waitForNotice("The passwords differ")
        fields[1].performTextInput("X")
        rule.click("Save")
        assertTrue(rule.finishedWithToken())
        assertEquals(false, AuthServer.offers("newplayer"))
    }
}

@RunWith(RobolectricTestRunner::class)
class PasswordGenerateTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.LOGIN) { it.copy(productType = ru.evtatia.sdk.auth.Config.ProductType.WEBBANKIR) }

    /** A generated password fills both fields, so saving it signs in. */
    @Test fun generatedPasswordSignsIn() {
        rule.type("Login", "generated")
        rule.click("Continue")
        rule.waitForText("Generate a password")
        rule.click("Generate a password")
        // Both fields show ten bullets, so the generated password has filled the password and its
        // repeat, masked.
        assertEquals(2, rule.onAllNodes(hasSetTextAction() and hasText("•".repeat(10))).fetchSemanticsNodes().size)
        rule.click("Save")
        assertTrue(rule.finishedWithToken())
    }
}
