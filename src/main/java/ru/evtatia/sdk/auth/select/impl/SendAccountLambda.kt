/*
 * Sends ShowAccountsEvent to the owning SelectAccountStore each time it is invoked, suspending
 * until process returns.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.ShowAccountsEvent

internal class SendAccountLambda(
    private val owner: SelectAccountStore
) {

    suspend operator fun invoke() {
        owner.process(ShowAccountsEvent)
    }
}
