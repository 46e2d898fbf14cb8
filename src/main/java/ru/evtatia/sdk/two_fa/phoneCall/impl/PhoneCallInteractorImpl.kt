/*
 * Turns repository Results and typed codes into phone call actions for the reducer. It keeps no
 * state of its own, so its methods can be called in any order.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.domain.SUPPORTED_SESSION_TYPES
import ru.evtatia.sdk.two_fa.domain.SessionPhoneCall
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository
import ru.evtatia.sdk.two_fa.repository.toConfirmAction

internal class PhoneCallInteractorImpl(private val repository: AuthenticatorRepository) : PhoneCallInteractor {

    /**
     * The cast to SessionPhoneCall relies on toSession, which builds that class only for the
     * PHONE_CALL type. Repository failures are always Failure instances.
     */
    override suspend fun startSession(processId: String): PhoneCall.Action =
        repository.startSession(processId, SessionType.PHONE_CALL).fold(
            onSuccess = { PhoneCall.Action.SessionStartSuccess(it as SessionPhoneCall) },
            onFailure = { PhoneCall.Action.SessionStartFail(it as Failure) }
        )

    /**
     * A wrong code gives ConfirmFail with the attempts left, an expired session gives ConfirmFail
     * with 0, and anything else gives TechnicalFail.
     */
    override suspend fun confirmSession(sessionId: String, code: String): PhoneCall.Action =
        repository.confirmSession(sessionId, code).toConfirmAction(PhoneCall.Action.ConfirmSuccess, PhoneCall.Action::ConfirmFail, PhoneCall.Action::TechnicalFail)

    /**
     * Example: with codeLength 4, "123" gives UpdateCode and "1234" gives ConfirmCode. A
     * five-character code only updates.
     */
    override suspend fun codeChanged(session: SessionPhoneCall, code: String): PhoneCall.Action =
        if (code.length == session.codeLength) PhoneCall.Action.ConfirmCode(code) else PhoneCall.Action.UpdateCode(code)

    /**
     * A fallback type that is not in SUPPORTED_SESSION_TYPES gives RestartSession, which calls the
     * user again.
     */
    override suspend fun nextAvailableSession(processId: String, nextSessionType: SessionType?): PhoneCall.Action =
        if (nextSessionType in SUPPORTED_SESSION_TYPES) PhoneCall.Action.ForwardToNextAvailableSession else PhoneCall.Action.RestartSession
}
