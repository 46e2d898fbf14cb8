/*
 * Holds a selection event until invoked, then casts it to SelectedAccountEvent, which throws
 * ClassCastException for other types, and forwards its account to the owner store as a
 * SelectedAccountAction.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectEvent
import ru.evtatia.sdk.auth.select.SelectedAccountAction
import ru.evtatia.sdk.auth.select.SelectedAccountEvent

internal class SendSelectedAccountLambda(
    private val owner: SelectAccountStore,
    private val selection: SelectEvent
) {

    suspend operator fun invoke() {
        val selectedAccountEvent = selection as SelectedAccountEvent
        owner.process(SelectedAccountAction(selectedAccountEvent.account))
    }
}
