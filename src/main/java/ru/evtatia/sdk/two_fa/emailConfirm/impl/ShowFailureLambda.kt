/*
 * Sends a ShowFailure effect through the reducer, carrying the failure from a technical-failure
 * action.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class ShowFailureLambda(
    private val context: EmailConfirmReducer,
    private val action: EmailConfirm.Action
) {
    suspend operator fun invoke() {
        // The action must be TechnicalFailure; any other action makes this cast throw when
        // invoked.
        context.showEffect(
            EmailConfirm.Effect.ShowFailure((action as EmailConfirm.Action.TechnicalFailure).failure)
        )
    }
}
