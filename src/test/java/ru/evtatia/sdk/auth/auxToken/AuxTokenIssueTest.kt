/*
 * Tests the auxiliary-token process for a freshly signed-up account. Each class passes its access
 * token, client id and scope through the config copy in the rule's lambda. One class allows access
 * twice and checks the issued token. The other starts with the server unreachable and retries.
 */
package ru.evtatia.sdk.auth.auxToken

import android.app.Activity
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.evtatia.sdk.auth.authRule
import ru.evtatia.sdk.auth.awaitFinished
import ru.evtatia.sdk.auth.click
import ru.evtatia.sdk.auth.waitForText
import stubs.auth.AccountServer
import stubs.auth.AuthServer

@RunWith(RobolectricTestRunner::class)
class AuxTokenIssueTest {
    private val token = AccountServer.signUp("Ann", "ann@example.com", "+79990000001")
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.AUX_TOKEN) {
        it.copy(accessToken = token, authCenterClientId = "shop", auxTokenScopes = listOf("profile"))
    }

    /** Allowing on the screen and again in the dialog issues the client's token. */
    @Test fun allowedAccessIssuesTheToken() {
        rule.waitForText("ann@example.com")
        rule.click("Allow")
        rule.waitForText("Allow access?")
        // The screen button and the dialog's confirm both read "Allow", so the last matching node
        // is taken as the dialog's.
        rule.onAllNodesWithText("Allow").onLast().performClick()
        val result = rule.awaitFinished()
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The server maps the returned token back to the client it was issued for, which must be
        // the configured "shop".
        assertEquals("shop", AccountServer.auxTokenClient(result.resultIntent.getStringExtra("auxToken")))
    }
}

@RunWith(RobolectricTestRunner::class)
class AuxTokenRetryTest {
    private val token = AccountServer.signUp("Bob", "bob@example.com", "+79990000002")
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.AUX_TOKEN) {
        it.copy(accessToken = token, authCenterClientId = "shop", auxTokenScopes = listOf("profile"))
    }
    /**
     * Runs while the class is constructed, before JUnit evaluates the rule around the test, so the
     * screen's first request already fails. The flag is shared, so the test clears it before
     * retrying.
     */
    init { AuthServer.unreachable = true }

    /** With the server out of reach the screen offers to try again, which shows the account once it is back. */
    @Test fun unreachableServerOffersRetry() {
        rule.waitForText("Try again")
        AuthServer.unreachable = false
        rule.click("Try again")
        rule.waitForText("bob@example.com")
    }
}
