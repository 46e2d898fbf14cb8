package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class UpdateCodeOnError(
    private val deps: EmailConfirmReducer,
    private val action: EmailConfirm.Action,
    private val error: EmailConfirm.State.Error
) {
    suspend operator fun invoke(): EmailConfirm.Action.UpdateCode {
        // action must be a CodeChanged; any other action makes this cast throw ClassCastException.
        val confirmCode = (action as EmailConfirm.Action.CodeChanged).confirmCode
        // The length comes from the error's session, so it works without a Content state.
        val codeLength = error.session.codeLength
        // The code counts as complete once it reaches the session's code length
        return EmailConfirm.Action.UpdateCode(confirmCode, confirmCode.length >= codeLength)
    }
}
