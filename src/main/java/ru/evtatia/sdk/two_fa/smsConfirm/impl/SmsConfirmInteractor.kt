package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal interface SmsConfirmInteractor {
    /** Starts a new SMS session: a new code is sent. */
    suspend fun startSession(processId: String): SmsConfirm.Action

    suspend fun confirmCode(processId: String, session: SessionSms, code: String): SmsConfirm.Action
}
