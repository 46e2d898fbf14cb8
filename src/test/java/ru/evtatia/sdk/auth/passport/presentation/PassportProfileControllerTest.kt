/*
 * Tests the profile screen. The first class offers every social provider and links Sber ID. It
 * builds the sign-in activity by hand and feeds its result back, then checks what Done returns.
 * The second class opens the profile with a token the server does not know and follows restore to
 * the support sheet.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.awaitFinished
import ru.evtatia.sdk.auth.awaitStartedForResult
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdActivity
import ru.evtatia.sdk.auth.waitForText
import stubs.auth.AccountServer

@RunWith(RobolectricTestRunner::class)
class PassportProfileControllerTest {
    private val token = AccountServer.signUp("Ann", "ann@example.com", "+79990000001")
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.PROFILE) {
        it.copy(accessToken = token, availableSocialAccounts = OauthServiceProvider.entries)
    }

    /**
     * answerWith sets the answer on the class, not on an instance, so it outlives the test unless
     * it is reset to null here.
     */
    @After fun cancelSignIns() = SberIdActivity.answerWith(null)

    /** Linking Sber ID runs its sign-in; the changed account goes back to the caller. */
    @Test fun linkedSberIdComesBackAsUpdatedAccount() {
        // Captured once, so the result below is delivered to this activity and the config is read
        // from its intent.
        val activity = rule.activity
        rule.waitForText("Sber ID")
        rule.click("Sber ID")
        rule.click("Link")
        val started = rule.awaitStartedForResult()
        // Robolectric does not run the started activity. So the answer is set first, the activity
        // is built from the captured intent, and its result code and intent are handed back as if
        // it had returned.
        SberIdActivity.answerWith("code-1")
        val sberId = Robolectric.buildActivity(SberIdActivity::class.java, started.intent).create().get()
        shadowOf(activity).receiveResult(started.intent, shadowOf(sberId).resultCode, shadowOf(sberId).resultIntent)
        rule.waitForText("Sber ID is linked")
        rule.click("Fine")
        // The linked state is checked only once no "Fine" node is left, that is, after the dialog
        // has closed.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Fine").fetchSemanticsNodes().isEmpty() }
        rule.waitForText("Sber ID · Linked")
        rule.onNodeWithText("Done").performScrollTo().performClick()
        val result = rule.awaitFinished()
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(activity.intent.getSerializableExtra("config").let { (it as ru.evtatia.sdk.auth.Config).processId },
            result.resultIntent.getStringExtra("userAccount"))
    }
}

@RunWith(RobolectricTestRunner::class)
class PassportProfileRestoreTest {
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.PROFILE) { it.copy(accessToken = "token-lost") }

    /** A token the server no longer knows: restoring access without an e-mail opens the support sheet. */
    @Test fun restoreWithoutEmailOpensTechnicalSupport() {
        rule.waitForText("Restore access")
        rule.click("Restore access")
        rule.waitForText("Only our support team can restore this account")
        rule.waitForText("Copy support address")
    }
}
