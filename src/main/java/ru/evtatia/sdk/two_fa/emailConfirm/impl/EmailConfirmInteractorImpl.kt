/*
 * Turns repository results for the email second factor into screen actions for the confirmation
 * reducer. startSession asks for an EMAIL session and confirmCode checks a code. Each success or
 * failure is folded into one Action. Every failure is cast to Failure, and its subtype picks the
 * branch.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.domain.SessionEmail
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.exception.SessionFailure
import ru.evtatia.sdk.two_fa.exception.WrongCodeFailure
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository

internal class EmailConfirmInteractorImpl(private val repository: AuthenticatorRepository) :
    EmailConfirmInteractor {

    override suspend fun startSession(processId: String): EmailConfirm.Action {
        // The session is cast to SessionEmail because the request names SessionType.EMAIL.
        return repository.startSession(processId, SessionType.EMAIL).fold(
            onSuccess = { session -> EmailConfirm.Action.SessionStartSuccess(session as SessionEmail) },
            onFailure = { error -> EmailConfirm.Action.SessionStartFail(error as Failure) }
        )
    }

    override suspend fun confirmCode(
        processId: String,
        code: String,
        attemptsLeft: Int
    ): EmailConfirm.Action {
        // The repository does not supply the attempt count; the caller's value is adjusted here.
        // With attemptsLeft 3, a WrongCodeFailure gives ConfirmFail with 2. A SessionFailure keeps
        // 3. Any other Failure becomes TechnicalFailure with no count.
        return repository.confirmCode(processId, code).fold(
            onSuccess = { EmailConfirm.Action.ConfirmSuccess },
            onFailure = { error ->
                when (val failure = error as Failure) {
                    is WrongCodeFailure -> EmailConfirm.Action.ConfirmFail(failure, attemptsLeft - 1)
                    is SessionFailure -> EmailConfirm.Action.ConfirmFail(failure, attemptsLeft)
                    else -> EmailConfirm.Action.TechnicalFailure(failure)
                }
            }
        )
    }
}
