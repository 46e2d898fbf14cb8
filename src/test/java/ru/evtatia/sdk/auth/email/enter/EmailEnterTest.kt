package ru.evtatia.sdk.auth.email.enter

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForText
import stubs.auth.AccountServer
import stubs.auth.AuthServer

@RunWith(RobolectricTestRunner::class)
class EmailEnterTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.EMAIL)

    /** An e-mail that is not one can't be sent; a valid one opens its code screen. */
    @Test fun validEmailOpensCodeScreen() {
        rule.type("E-mail", "player")
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        rule.type("E-mail", "@mail.example")
        rule.click("Continue")
        rule.waitForText("Confirm your e-mail")
        rule.waitForText("Code from the letter sent to player@mail.example")
    }

    /** A lost connection shows the error under the field; once the server is back, Continue goes on. */
    @Test fun continueWorksAgainAfterLostConnection() {
        rule.type("E-mail", "lost@mail.example")
        AuthServer.unreachable = true
        rule.click("Continue")
        rule.waitForText("Something went wrong. Please try again.")
        AuthServer.unreachable = false
        rule.click("Continue")
        rule.waitForText("Confirm your e-mail")
    }
}

@RunWith(RobolectricTestRunner::class)
class EmailChangeTest {
    private val token = AccountServer.signUp("Ann", "ann@example.com", "+79990000001")
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.EMAIL, authProcess = ProcessType.CHANGE_EMAIL) {
        it.copy(accessToken = token)
    }

    /** Confirming the account's own e-mail offers a way out for a user who can't read it. */
    @Test fun ownEmailOffersNoAccessLink() {
        rule.type("E-mail", "ann@example.com")
        rule.click("Continue")
        rule.waitForText("No access to this e-mail?")
    }
}
