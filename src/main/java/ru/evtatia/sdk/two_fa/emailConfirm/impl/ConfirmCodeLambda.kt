/*
 * Submits the entered code by passing the content state's process id, code and remaining attempts
 * to the reducer's interactor, returning its result.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class ConfirmCodeLambda(
    private val deps: EmailConfirmReducer,
    private val content: EmailConfirm.State.Content,
) {
    suspend operator fun invoke(): Any? {
        val processId = content.processId
        val confirmCode = content.confirmCode
        val attemptsLeft = content.session.attemptsLeft
        return deps.interactor.confirmCode(processId, confirmCode, attemptsLeft)
    }
}
