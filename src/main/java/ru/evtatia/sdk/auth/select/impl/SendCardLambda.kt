/*
 * When invoked, casts the stored event to WalletEvent, throwing ClassCastException for any other
 * type, and passes the owner store a WalletAction built from its wallet.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectEvent
import ru.evtatia.sdk.auth.select.WalletAction
import ru.evtatia.sdk.auth.select.WalletEvent

internal class SendCardLambda(
    private val owner: SelectAccountStore,
    private val event: SelectEvent
) {

    suspend operator fun invoke() {
        val cardEvent = event as WalletEvent
        owner.process(WalletAction(cardEvent.wallet))
    }
}
