/*
 * Declares the e-mail code feature's states, the actions its logic reacts to, and the effects it
 * asks of the screen.
 */
package ru.evtatia.sdk.auth.email.confirm

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ProcessError

/** What the e-mail code screen shows; [secret] is the code typed so far. */
sealed interface EmailConfirmState {
    /**
     * Carried from state to state, so the typed code survives loading and refusals.
     */
    val secret: String
    /**
     * Set true when the code was sent for an e-mail change, then carried unchanged.
     */
    val canRestoreAccess: Boolean
}

data class EmailConfirmLoadingState(
    override val secret: String,
    override val canRestoreAccess: Boolean,
    val error: ProcessError? = null,
) : EmailConfirmState

/**
 * Shown after a refusal; error holds the server's code.
 */
data class EmailConfirmFailedState(
    override val secret: String,
    override val canRestoreAccess: Boolean,
    val error: ProcessError?,
) : EmailConfirmState

data class EmailConfirmContentState(
    override val secret: String,
    override val canRestoreAccess: Boolean,
) : EmailConfirmState

sealed interface EmailConfirmAction

data object BackAction : EmailConfirmAction
data class ChangeEmailAction(val processType: ProcessType, val processId: String) : EmailConfirmAction
data class CheckboxChangedAction(val isChecked: Boolean) : EmailConfirmAction
/**
 * secretLength is the full code length. With 6, "12345" is only stored, while "123456" is checked
 * at once.
 */
data class SubmitCodeAction(val code: String, val secretLength: Int) : EmailConfirmAction
/**
 * The confirm button; it checks the secret already held in the state.
 */
data class SubmitProcessAction(val processType: ProcessType, val processId: String) : EmailConfirmAction
/** Sends a code to the e-mail (on the screen's start, and on resend). */
data class SubscribeProcessAction(
    val processType: ProcessType,
    val processId: String,
    val nextResendFrom: OffsetDateTime,
) : EmailConfirmAction
data object TryAgainAction : EmailConfirmAction
data object WaitConfirmCancelAction : EmailConfirmAction

/** The server's answers. */
data object CodeSentAction : EmailConfirmAction
/**
 * accessToken may be null, and the effect passes it on as is.
 */
data class CodeAcceptedAction(val accessToken: String?) : EmailConfirmAction
data class RefusedAction(val error: ProcessError) : EmailConfirmAction

sealed interface EmailConfirmEffect {
    data class Confirmed(val accessToken: String?) : EmailConfirmEffect
    data object ShowHelp : EmailConfirmEffect
    data object ShowCancelProcess : EmailConfirmEffect
    /** Too many codes were asked for: the user has to wait. */
    data object ShowWaitConfirm : EmailConfirmEffect
    data object ChangeEmail : EmailConfirmEffect
    data object Cancelled : EmailConfirmEffect
}
