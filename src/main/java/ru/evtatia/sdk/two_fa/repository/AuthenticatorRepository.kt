/*
 * Wraps each 2FA API call in a Result whose failure is always a Failure, and maps the server's
 * session answer into domain sessions. Every public method runs its request through call. call
 * turns an HTTP error body with a known error code into WrongCodeFailure or SessionFailure and
 * wraps everything else as a plain Failure. toConfirmAction then folds a confirm Result into a
 * step's success, attempt-fail or technical action.
 */
package ru.evtatia.sdk.two_fa.repository

import kotlinx.serialization.json.Json
import org.threeten.bp.LocalDateTime
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException
import ru.evtatia.sdk.two_fa.api.TwoFaApi
import ru.evtatia.sdk.two_fa.api.CodeDto
import ru.evtatia.sdk.two_fa.api.ErrorDto
import ru.evtatia.sdk.two_fa.api.SessionDto
import ru.evtatia.sdk.two_fa.api.StartSessionDto
import ru.evtatia.sdk.two_fa.domain.Session
import ru.evtatia.sdk.two_fa.domain.SessionEmail
import ru.evtatia.sdk.two_fa.domain.SessionPhoneCall
import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.exception.SessionFailure
import ru.evtatia.sdk.two_fa.exception.WrongCodeFailure

/** Calls the 2FA server; every failure comes back as a [Failure]. */
internal class AuthenticatorRepository(private val api: TwoFaApi) {

    /**
     * A type name the app does not know becomes UNKNOWN_ENUM instead of failing the whole list.
     */
    suspend fun getSessionTypes(processId: String): Result<List<SessionType>> = call {
        api.getSessionTypes(processId).types.map(::sessionType)
    }

    suspend fun startSession(processId: String, type: SessionType): Result<Session> = call {
        api.startSession(processId, StartSessionDto(type.name)).toSession()
    }

    suspend fun confirmCode(processId: String, code: String): Result<Unit> = call {
        api.confirmCode(processId, CodeDto(code))
    }

    suspend fun confirmSession(sessionId: String, code: String): Result<Unit> = call {
        api.confirmSession(sessionId, CodeDto(code))
    }

    /**
     * HttpException is caught first so that the server's error body can be read.
     * CancellationException is rethrown so that a cancelled coroutine stays cancelled instead of
     * being reported as a Failure.
     */
    private suspend fun <T> call(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: HttpException) {
        // A missing body, or one that is not a valid ErrorDto, yields null. The generic branch
        // then uses the HTTP message.
        val error = e.response()?.errorBody()?.string()
            ?.let { runCatching { Json.decodeFromString<ErrorDto>(it) }.getOrNull() }
        Result.failure(
            when (error?.error) {
                // Example: an ErrorDto with error WRONG_CODE and attemptsLeft 2 gives a
                // WrongCodeFailure with 2 attempts left.
                WRONG_CODE -> WrongCodeFailure(error.attemptsLeft, error.error)
                SESSION_EXPIRED -> SessionFailure(error.error)
                else -> Failure(error?.error ?: e.message(), e)
            }
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(Failure(e.message, e))
    }

    /**
     * The dates are parsed as ISO local date-times. A malformed one throws inside call's block and
     * comes back as a Failure.
     */
    private fun SessionDto.toSession(): Session {
        val type = sessionType(type)
        val validUntil = LocalDateTime.parse(validUntil)
        val nextAvailableFrom = LocalDateTime.parse(nextAvailableFrom)
        // Only EMAIL and PHONE_CALL get their own classes; SMS, UNKNOWN_ENUM and any other type
        // become SessionSms. Only the phone call session keeps the server's id.
        return when (type) {
            SessionType.EMAIL -> SessionEmail(type, validUntil, nextAvailableFrom, email.orEmpty(), codeLength, attemptsLeft)
            SessionType.PHONE_CALL -> SessionPhoneCall(type, validUntil, nextAvailableFrom, id, phone.orEmpty(), codeLength, attemptsLeft)
            else -> SessionSms(type, validUntil, nextAvailableFrom, phone.orEmpty(), codeLength, attemptsLeft)
        }
    }

    /**
     * The match is exact and case-sensitive: "sms" does not match SMS and falls to UNKNOWN_ENUM.
     */
    private fun sessionType(name: String) =
        SessionType.entries.firstOrNull { it.name == name } ?: SessionType.UNKNOWN_ENUM

    /**
     * These are compared with ErrorDto.error; any other value is treated as a technical failure.
     */
    private companion object {
        const val WRONG_CODE = "WRONG_CODE"
        const val SESSION_EXPIRED = "SESSION_EXPIRED"
    }
}

/** A wrong code or a spent session fails the attempt with the attempts left; any other failure is technical. */
internal fun <A> Result<Unit>.toConfirmAction(success: A, fail: (Failure, Int) -> A, technical: (Failure) -> A): A = fold(
    onSuccess = { success },
    onFailure = {
        when (it) {
            is WrongCodeFailure -> fail(it, it.attemptsLeft)
            is SessionFailure -> fail(it, 0)
            else -> technical(it as Failure)
        }
    }
)
