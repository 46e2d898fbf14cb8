/*
 * Starts a new session through the interactor for the content state's process id and returns its
 * untyped result.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class ResendCodeLambda(
    private val deps: EmailConfirmReducer,
    private val content: EmailConfirm.State.Content,
) {
    suspend operator fun invoke(): Any? {
        val processId = content.processId
        return deps.interactor.startSession(processId)
    }
}
