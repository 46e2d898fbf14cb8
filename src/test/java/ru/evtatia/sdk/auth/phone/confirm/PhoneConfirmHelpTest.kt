/*
 * Enters a phone number and takes the "No access" link to the wait sheet. It closes the sheet and
 * presses Help, then reads the next started intent from Robolectric's shadow and expects
 * ACTION_VIEW.
 */
package ru.evtatia.sdk.auth.phone.confirm

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForText

@RunWith(RobolectricTestRunner::class)
class PhoneConfirmHelpTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.PHONE, authProcess = ProcessType.CHANGE_EMAIL)

    /** "No access to this phone?" opens the wait sheet; the bar's help opens support. */
    @Test fun forgotOpensWaitSheetAndHelpOpensSupport() {
        rule.type("Phone number", "9995556677")
        rule.click("Continue")
        rule.waitForText("No access to this phone?")
        rule.click("No access to this phone?")
        // The ten typed digits come back with the +7 country code in front.
        rule.waitForText("We are confirming +79995556677. This may take a while.")
        rule.click("Got it")
        rule.click("Help")
        // Reads the intent handed to startActivity; Robolectric does not launch it.
        val started = Shadows.shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
    }
}
