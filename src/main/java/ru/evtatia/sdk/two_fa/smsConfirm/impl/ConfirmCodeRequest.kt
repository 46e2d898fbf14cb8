/*
 * Asks the interactor to confirm the entered code for this process and returns the action it
 * yields.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class ConfirmCodeRequest(
    private val dependencies: SmsConfirmReducer,
    private val content: SmsConfirm.State.Content,
    private val action: SmsConfirm.Action
) {
    /**
     * The caller must pass a ConfirmCode action, or the cast throws.
     */
    suspend operator fun invoke(): SmsConfirm.Action = dependencies.interactor.confirmCode(
        processId = content.processId,
        code = (action as SmsConfirm.Action.ConfirmCode).code,
        attemptsLeft = content.session.attemptsLeft
    )
}
