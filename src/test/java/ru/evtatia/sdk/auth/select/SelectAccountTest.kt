/*
 * Opens account selection for a fresh account and picks the wallet. It checks the result the
 * activity returns and what the server recorded as picked for that token.
 */
package ru.evtatia.sdk.auth.select

import android.app.Activity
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

@RunWith(RobolectricTestRunner::class)
class SelectAccountTest {
    private val token = AccountServer.signUp("Ann", "ann@example.com", "+79990000001")
    @get:Rule val rule = authRule(ru.evtatia.sdk.auth.Config.ProcessType.SELECT_ACCOUNT) { it.copy(accessToken = token) }

    /** A picked wallet goes to the server and back to the caller as a wallet. */
    @Test fun pickedWalletIsHandedBack() {
        rule.waitForText("Wallet")
        rule.click("Wallet")
        val result = rule.awaitFinished()
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("wallet", result.resultIntent.getStringExtra("wallet"))
        // The server records the pick as "wallet:wallet", while the caller gets only "wallet" in
        // the extra of that name.
        assertEquals("wallet:wallet", AccountServer.picked(token))
    }
}
