package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class CodeChangeErrorMapper(
    private val dependencies: SmsConfirmBusinessLogic,
    private val action: SmsConfirm.Action,
    private val error: SmsConfirm.State.Error
) {
    suspend operator fun invoke(): SmsConfirm.Action {
        // Throws ClassCastException unless action is CodeChanged, so only route that action here.
        val code = (action as SmsConfirm.Action.CodeChanged).code
        val codeLength = error.session.codeLength
        // A code of full length is confirmed right away, a shorter one only updates the input
        return if (code.length == codeLength) {
            SmsConfirm.Action.ConfirmCode(code)
        } else {
            SmsConfirm.Action.UpdateCode(code)
        }
    }
}
