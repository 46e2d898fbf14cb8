package ru.evtatia.sdk.auth.email.enter

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForText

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
}
