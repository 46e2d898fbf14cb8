/*
 * Defines the SMS code step's states, actions and effects, in the same shape as the phone call
 * contract. It has no fallback session type, and help is its own action and effect. Unlike the
 * phone call step, confirmation here is an explicit action sent from the confirm button.
 */
package ru.evtatia.sdk.two_fa.smsConfirm

import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.exception.Failure

/** Contract of the SMS code step. */
internal object SmsConfirm {
    sealed class State {
        abstract val processId: String

        data class Init(override val processId: String) : State()
        data class InitialError(override val processId: String, val failure: Failure) : State()
        /**
         * textCode is what the user has typed so far; the screen enables confirm only when its
         * length equals the session's codeLength.
         */
        data class Content(override val processId: String, val session: SessionSms, val textCode: String) : State()
        data class Confirm(override val processId: String, val session: SessionSms, val code: String) : State()
        /**
         * The session and typed code are kept so that the form stays filled and the resend timer
         * keeps counting after a failed check.
         */
        data class Error(
            override val processId: String,
            val session: SessionSms,
            val textCode: String,
            val failure: Failure,
        ) : State()
    }

    sealed class Action {
        data class SessionStartSuccess(val session: SessionSms) : Action()
        data class SessionStartFail(val failure: Failure) : Action()
        data class CodeChanged(val code: String) : Action()
        data class UpdateCode(val code: String) : Action()
        data class ConfirmCode(val code: String) : Action()
        data object ConfirmSuccess : Action()
        data class ConfirmFail(val failure: Failure, val attemptsLeft: Int) : Action()
        data class TechnicalFail(val failure: Failure) : Action()
        data object RestartSession : Action()
        /**
         * The screen turns the ShowHelp effect into onHelpClicked with SessionType.SMS.
         */
        data object ShowHelp : Action()
    }

    sealed class Effect {
        data object ConfirmSuccess : Effect()
        /**
         * The screen shows this failure as a notice under the input until the next keystroke.
         */
        data class ShowFailure(val failure: Failure) : Effect()
        data object ShowHelp : Effect()
    }

    /** Sees every state and action that reaches the reducer. */
    fun interface AnalyticsLogger {
        operator fun invoke(state: State, action: Action)
    }
}
