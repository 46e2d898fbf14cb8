/*
 * The event is checked only when invoked: it is cast to MainAccountEvent, throwing
 * ClassCastException otherwise, and its mainAccount reaches the owner store inside a
 * MainAccountAction.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.MainAccountAction
import ru.evtatia.sdk.auth.select.MainAccountEvent
import ru.evtatia.sdk.auth.select.SelectEvent

internal class SendMainAccountLambda(
    private val owner: SelectAccountStore,
    private val event: SelectEvent
) {

    suspend operator fun invoke() {
        val mainAccountEvent = event as MainAccountEvent
        owner.process(MainAccountAction(mainAccountEvent.mainAccount))
    }
}
