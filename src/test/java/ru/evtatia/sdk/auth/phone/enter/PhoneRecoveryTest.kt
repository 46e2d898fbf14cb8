/*
 * Runs phone entry in the password-recovery process. A too-short number is refused. Appending
 * digits then gives a number the server rejects for this process. That dialog closes, and its
 * forgot-password link opens support.
 */
package ru.evtatia.sdk.auth.phone.enter

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForText

@RunWith(RobolectricTestRunner::class)
class PhoneRecoveryTest {
    @get:Rule val rule = authRule(
        ru.evtatia.sdk.auth.Config.ProcessType.PHONE,
        authProcess = ProcessType.PASSWORD_RECOVERY,
    )

    /** Recovery for a number without a password opens the process-type dialog; a bad number shows its error. */
    @Test fun unknownNumberOpensProcessDialog() {
        rule.type("Phone number", "12")
        rule.click("Continue")
        rule.waitForText("Check the phone number")
        // The field still holds "12" and typing appends, so the number sent is 12345678901.
        rule.type("Phone number", "345678901")
        rule.click("Continue")
        rule.waitForText("This number can't be used for this process.")
        rule.click("Got it")
        rule.click("Forgot your password?")
        rule.waitForText("Copy support address")
    }
}
