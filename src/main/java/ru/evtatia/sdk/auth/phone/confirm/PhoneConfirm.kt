package ru.evtatia.sdk.auth.phone.confirm

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Failure

sealed interface PhoneConfirmState {
    val confirmCode: String
    data class Content(override val confirmCode: String, val failure: Failure? = null) : PhoneConfirmState
    /** The code is being checked. */
    data class Progress(override val confirmCode: String) : PhoneConfirmState
}

sealed interface PhoneConfirmAction

data class CodeChanged(
    val code: String,
    val secretLength: Int,
    val processType: ProcessType,
    val processId: String,
    val expireAt: OffsetDateTime,
) : PhoneConfirmAction

data class ResendCode(val processType: ProcessType, val processId: String) : PhoneConfirmAction

/** Start (or go on) waiting for the process to be confirmed. */
data class WaitStarted(val processType: ProcessType, val processId: String) : PhoneConfirmAction

/** Stop waiting for the server. */
data object WaitCancelled : PhoneConfirmAction

/** The server's answers. */
data class CodeAccepted(val accessToken: String?) : PhoneConfirmAction
data class CodeRefused(val code: String, val failure: Failure) : PhoneConfirmAction
data object CodeResent : PhoneConfirmAction

sealed interface PhoneConfirmEffect {
    /** The phone is confirmed: the flow ends. */
    data object Confirmed : PhoneConfirmEffect
}
