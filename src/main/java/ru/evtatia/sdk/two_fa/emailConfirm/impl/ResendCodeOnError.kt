/*
 * Starts a new session through the interactor using the process id held by the error state.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class ResendCodeOnError(
    private val deps: EmailConfirmReducer,
    private val error: EmailConfirm.State.Error,
) {
    suspend operator fun invoke(): Any? {
        val processId = error.processId
        return deps.interactor.startSession(processId)
    }
}
