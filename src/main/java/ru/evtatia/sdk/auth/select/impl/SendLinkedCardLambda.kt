/*
 * When invoked, casts the stored event to LinkedCardEvent, throwing ClassCastException for any
 * other type, and sends the owner store a LinkedCardAction holding its linkedCard.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.LinkedCardAction
import ru.evtatia.sdk.auth.select.LinkedCardEvent
import ru.evtatia.sdk.auth.select.SelectEvent

internal class SendLinkedCardLambda(
    private val owner: SelectAccountStore,
    private val event: SelectEvent
) {

    suspend operator fun invoke() {
        val linkedCardEvent = event as LinkedCardEvent
        owner.process(LinkedCardAction(linkedCardEvent.linkedCard))
    }
}
