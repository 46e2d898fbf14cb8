/*
 * Defines the contract of the phone call code step as states, actions and effects. The screen
 * sends user actions, the interactor turns server answers into further actions, and the reducer
 * maps each action to a new State and possibly a one-time Effect. Every state carries processId
 * and nextSessionType, so the fallback type survives from the first state to the last.
 */
package ru.evtatia.sdk.two_fa.phoneCall

import ru.evtatia.sdk.two_fa.domain.SessionPhoneCall
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.Failure

/**
 * Contract of the phone call step: the code is the last digits of the calling number.
 * nextSessionType is the session type to fall back to, null when there is none.
 */
internal object PhoneCall {
    /**
     * Init comes before any session exists and InitialError follows a failed start. Content holds
     * the session and the typed code, Confirm holds them while a check is running, and Error keeps
     * both after a failed check so that the form stays filled.
     */
    sealed class State {
        abstract val processId: String
        abstract val nextSessionType: SessionType?

        data class Init(override val processId: String, override val nextSessionType: SessionType?) : State()
        data class InitialError(
            override val processId: String,
            val failure: Failure,
            override val nextSessionType: SessionType?,
        ) : State()
        data class Content(
            override val processId: String,
            val session: SessionPhoneCall,
            val code: String,
            override val nextSessionType: SessionType?,
        ) : State()
        /**
         * The fields come in a different order than in Content, so build this state with named
         * arguments rather than by position.
         */
        data class Confirm(
            override val processId: String,
            override val nextSessionType: SessionType?,
            val session: SessionPhoneCall,
            val code: String,
        ) : State()
        data class Error(
            override val processId: String,
            override val nextSessionType: SessionType?,
            val session: SessionPhoneCall,
            val code: String,
            val failure: Failure,
        ) : State()
    }

    /**
     * CodeChanged carries raw input, and the interactor's codeChanged answers it with UpdateCode
     * or ConfirmCode. NextAvailableSession is the user's request, and
     * ForwardToNextAvailableSession is the interactor's answer when the fallback type is
     * supported.
     */
    sealed class Action {
        data class SessionStartSuccess(val session: SessionPhoneCall) : Action()
        data class SessionStartFail(val failure: Failure) : Action()
        data class CodeChanged(val code: String) : Action()
        data class UpdateCode(val code: String) : Action()
        data class ConfirmCode(val code: String) : Action()
        data object ConfirmSuccess : Action()
        /**
         * attemptsLeft is 0 when the session itself expired, as toConfirmAction maps it.
         */
        data class ConfirmFail(val failure: Failure, val attemptsLeft: Int) : Action()
        data class TechnicalFail(val failure: Failure) : Action()
        data object RestartSession : Action()
        data object NextAvailableSession : Action()
        data object ForwardToNextAvailableSession : Action()
    }

    /**
     * The screen calls onProceed with OpenNextSession's type and shows TechnicalFail as a notice
     * under the input.
     */
    sealed class Effect {
        data object ConfirmSuccess : Effect()
        data class TechnicalFail(val failure: Failure) : Effect()
        data class OpenNextSession(val sessionType: SessionType?) : Effect()
    }

    /** Sees every state and action that reaches the reducer. */
    fun interface AnalyticsLogger {
        operator fun invoke(state: State, action: Action)
    }
}
