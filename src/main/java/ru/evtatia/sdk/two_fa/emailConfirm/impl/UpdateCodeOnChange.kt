/*
 * Turns a CodeChanged action into an UpdateCode action that carries the code and whether it is
 * complete.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class UpdateCodeOnChange(
    private val deps: EmailConfirmReducer,
    private val action: EmailConfirm.Action,
    private val content: EmailConfirm.State.Content
) {
    suspend operator fun invoke(): EmailConfirm.Action.UpdateCode {
        // Callers must pass a CodeChanged action, since any other action makes this cast throw.
        val confirmCode = (action as EmailConfirm.Action.CodeChanged).confirmCode
        val codeLength = content.session.codeLength
        // The code counts as complete once it reaches the session's code length
        return EmailConfirm.Action.UpdateCode(confirmCode, confirmCode.length >= codeLength)
    }
}
