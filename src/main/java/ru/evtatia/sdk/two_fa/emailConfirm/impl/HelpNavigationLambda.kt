/*
 * Emits the NavigateToHelp effect through the reducer's showEffect, reading no state at all.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class HelpNavigationLambda(
    private val deps: EmailConfirmReducer,
) {
    suspend operator fun invoke() {
        deps.showEffect(EmailConfirm.Effect.NavigateToHelp)
    }
}
