/*
 * Covers phone entry. With Russia and Armenia both allowed, the screen asks for the country before
 * sending the number. The steps class sets the server's answer for one number to name a next step.
 * The screen must then open the captcha URL from the config, show an identification notice, or
 * start the two-factor or SPay verification screen. After a passed step, Done must end with a
 * token.
 */
package ru.evtatia.sdk.auth.phone.enter

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.ARMENIA
import ru.evtatia.sdk.auth.RUSSIA
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.finishedWithToken
import ru.evtatia.sdk.auth.awaitStartedForResult
import ru.evtatia.sdk.auth.type
import ru.evtatia.sdk.auth.waitForNotice
import ru.evtatia.sdk.auth.waitForText
import ru.evtatia.sdk.spay.VerificationActivity
import ru.evtatia.sdk.two_fa.EntryPointActivity
import stubs.auth.AuthServer
import stubs.twofa.TwoFaServer
import ru.evtatia.sdk.two_fa.Config as TwoFaConfig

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

/** The server's answer to the number asks for a step before the code (set through the stand-in's ask). */
@RunWith(RobolectricTestRunner::class)
class PhoneEnterStepsTest {
    /**
     * The captcha step is expected to open exactly this URL.
     */
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.PHONE) { it.copy(captchaUrl = "https://captcha.example/") }

    /** Types the number whose send answers [fields]; returns what the phone screen started for a result, if [started]. */
    private fun send(vararg fields: Pair<String, Any>, started: Boolean = true): Intent? {
        // The answer is set before the number is typed, so the first send already receives it.
        AuthServer.ask("+79995550019", mapOf(*fields))
        rule.type("Phone number", "9995550019")
        rule.click("Continue")
        // Steps that start nothing return null without waiting. The other callers assert non-null
        // with !!.
        if (!started) return null
        return rule.awaitStartedForResult().intent
    }

    /**
     * Gives the activity class the package manager resolves the intent to, or null when nothing
     * matches.
     */
    private fun screenOf(intent: Intent) = rule.activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name

    /** The started screen answers [resultCode]; the process is finished and Done hands its token back. */
    private fun signsInAfter(intent: Intent, resultCode: Int) {
        shadowOf(rule.activity).receiveResult(intent, resultCode, null)
        rule.waitForText("Welcome, User")
        rule.click("Done")
        assertTrue(rule.finishedWithToken())
    }

    @Test fun passedCaptchaSendsTheNumberAgain() {
        val captcha = send("next" to "captcha")!!
        assertEquals("https://captcha.example/", captcha.dataString)
        // The browser that shows the page gives back no result.
        shadowOf(rule.activity).receiveResult(captcha, Activity.RESULT_CANCELED, null)
        rule.waitForText("Enter the code from the SMS")
    }

    @Test fun identificationStatusShowsItsNotice() {
        send("next" to "identification", "status" to "not confirmed", started = false)
        rule.waitForNotice("Phone identification: not confirmed")
    }

    @Test fun passedSecondFactorEndsSignInWithToken() {
        // The base URL points at the local two-factor server's port. The started intent must carry
        // it, with the process id and token, as the two-factor Config.
        val baseUrl = "http://127.0.0.1:${TwoFaServer.PORT}/"
        val twoFa = send("next" to "secondFactor", "processId" to "2fa-1", "token" to "token-2fa", "baseUrl" to baseUrl)!!
        assertEquals(EntryPointActivity::class.java.name, screenOf(twoFa))
        assertEquals(TwoFaConfig("2fa-1", baseUrl, "token-2fa"), twoFa.getParcelableExtra<TwoFaConfig>("config"))
        signsInAfter(twoFa, Activity.RESULT_OK)
    }

    @Test fun passedSpayVerificationEndsSignInWithToken() {
        val verify = send("next" to "spayVerification", "authContextId" to "ctx-1", "isRegister" to false)!!
        // The intent carries the full number, its masked form and the context id from the server's
        // answer.
        assertEquals(listOf("+79995550019", "+7*******19", "ctx-1"), listOf("phone", "maskedPhone", "authContextId").map(verify::getStringExtra))
        // The answer is true only while the screen is created, so it finishes with its success
        // code. It is reset to false afterwards, and that code is then delivered as the activity's
        // result.
        VerificationActivity.answerWith(true)
        // The class is loaded from the resolved name. The copy made with Intent(verify) leaves the
        // intent passed to receiveResult untouched.
        val screen = Robolectric.buildActivity(Class.forName(screenOf(verify)!!).asSubclass(Activity::class.java), Intent(verify)).create().get()
        VerificationActivity.answerWith(false)
        signsInAfter(verify, shadowOf(screen).resultCode)
    }
}
