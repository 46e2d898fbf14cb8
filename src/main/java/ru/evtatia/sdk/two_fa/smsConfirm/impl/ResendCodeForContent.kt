/*
 * Requests a new code through the interactor, using the process id from the Content state, and
 * returns the resulting action.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class ResendCodeForContent(
    private val dependencies: SmsConfirmReducer,
    private val content: SmsConfirm.State.Content
) {
    suspend operator fun invoke(): SmsConfirm.Action = dependencies.interactor.resendCode(
        processId = content.processId
    )
}
