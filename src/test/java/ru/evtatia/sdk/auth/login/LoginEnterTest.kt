package ru.evtatia.sdk.auth.login

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForNotice
import ru.evtatia.sdk.auth.waitForText
import stubs.auth.AuthServer

@RunWith(RobolectricTestRunner::class)
class LoginEnterTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.LOGIN)

    /** A login the server refuses shows its notice; a taken one goes on to the password. */
    @Test fun loginGoesOnToPassword() {
        rule.type("Login", "ab")
        rule.click("Continue")
        rule.waitForNotice("The login is too short")
        rule.type("Login", "c")
        rule.click("Continue")
        rule.waitForText("Create a password")
    }

    /** A lost connection shows the default error instead of crashing; Continue works again once it is back. */
    @Test fun continueWorksAgainAfterLostConnection() {
        rule.type("Login", "abc")
        AuthServer.unreachable = true
        rule.click("Continue")
        rule.waitForNotice("Something went wrong. Please try again.")
        AuthServer.unreachable = false
        rule.click("Continue")
        rule.waitForText("Create a password")
    }
}
