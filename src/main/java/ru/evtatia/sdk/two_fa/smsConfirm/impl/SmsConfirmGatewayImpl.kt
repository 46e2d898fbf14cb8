/*
 * Implements SmsConfirmInteractor on top of the repository, turning its Results into SMS step
 * actions for the reducer.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository
import ru.evtatia.sdk.two_fa.repository.toConfirmAction
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class SmsConfirmGatewayImpl(private val repository: AuthenticatorRepository) : SmsConfirmInteractor {

    /**
     * The cast holds when the server answers with SMS or an unknown type, since toSession maps
     * both to SessionSms.
     */
    override suspend fun startSession(processId: String): SmsConfirm.Action =
        repository.startSession(processId, SessionType.SMS).fold(
            onSuccess = { SmsConfirm.Action.SessionStartSuccess(it as SessionSms) },
            onFailure = { SmsConfirm.Action.SessionStartFail(it as Failure) }
        )

    /**
     * The code is checked through repository.confirmCode by process id. An expired session gives
     * ConfirmFail with 0 attempts.
     */
    override suspend fun confirmCode(processId: String, session: SessionSms, code: String): SmsConfirm.Action =
        repository.confirmCode(processId, code).toConfirmAction(SmsConfirm.Action.ConfirmSuccess, SmsConfirm.Action::ConfirmFail, SmsConfirm.Action::TechnicalFail)
}
