/*
 * Requests a new code through the interactor, using the process id kept in the Error state, and
 * returns the resulting action.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class ResendCodeForError(
    private val dependencies: SmsConfirmReducer,
    private val error: SmsConfirm.State.Error
) {
    suspend operator fun invoke(): SmsConfirm.Action = dependencies.interactor.resendCode(
        processId = error.processId
    )
}
