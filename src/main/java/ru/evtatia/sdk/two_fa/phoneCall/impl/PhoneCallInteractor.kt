package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.domain.SessionPhoneCall
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal interface PhoneCallInteractor {
    /** Starts a new phone call session: the server calls the user. */
    suspend fun startSession(processId: String): PhoneCall.Action

    suspend fun confirmSession(sessionId: String, code: String): PhoneCall.Action

    /** A code of the session's full length is confirmed at once, a shorter one only updates the input. */
    suspend fun codeChanged(session: SessionPhoneCall, code: String): PhoneCall.Action

    /** Goes on to the fallback session type, or calls again when there is none. */
    suspend fun nextAvailableSession(processId: String, nextSessionType: SessionType?): PhoneCall.Action
}
