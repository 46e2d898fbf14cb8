package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal interface EmailConfirmInteractor {
    /** Starts a new e-mail session: a new code is sent. */
    suspend fun startSession(processId: String): EmailConfirm.Action

    suspend fun confirmCode(processId: String, code: String, attemptsLeft: Int): EmailConfirm.Action
}
