package ru.evtatia.sdk.auth.phone.enter

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.evtatia.sdk.auth.ARMENIA
import ru.evtatia.sdk.auth.RUSSIA
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForText

@RunWith(RobolectricTestRunner::class)
class PhoneEnterTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.PHONE, listOf(RUSSIA, ARMENIA))

    /** With two countries the sheet asks which one; the number then goes out and the code screen opens. */
    @Test fun phoneWithPickedCountryOpensCodeScreen() {
        rule.type("Phone number", "9991234567")
        rule.click("Continue")
        rule.waitForText("Russia +7")
        rule.click("Russia +7")
        rule.waitForText("+7")
        rule.click("Continue")
        rule.waitForText("Enter the code from the SMS")
        rule.waitForText("The code was sent to +79991234567")
    }
}
