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
}
