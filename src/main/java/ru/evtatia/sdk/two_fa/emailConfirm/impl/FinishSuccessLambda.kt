/*
 * Wraps a suspendable call that sends the FinishWithSuccess effect through the given
 * EmailConfirmReducer.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class FinishSuccessLambda(private val context: EmailConfirmReducer) {
    suspend operator fun invoke() {
        context.showEffect(EmailConfirm.Effect.FinishWithSuccess)
    }
}
