/*
 * When invoked, casts the stored event to CardEvent, throwing ClassCastException for other types,
 * and passes the owner store a CardAction built from its card.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.CardAction
import ru.evtatia.sdk.auth.select.CardEvent
import ru.evtatia.sdk.auth.select.SelectEvent

internal class SendWalletLambda(
    private val owner: SelectAccountStore,
    private val event: SelectEvent
) {

    suspend operator fun invoke() {
        val walletEvent = event as CardEvent
        owner.process(CardAction(walletEvent.card))
    }
}
