/*
 * Declares the states, actions and effects that the e-mail code step's reducer and screen
 * exchange, plus a hook that sees each state and action pair. Every state keeps processId, so a
 * restart can start a new session for the same process. Each state after loading also carries the
 * SessionEmail and the code typed so far.
 */
package ru.evtatia.sdk.two_fa.emailConfirm

import ru.evtatia.sdk.two_fa.domain.SessionEmail
import ru.evtatia.sdk.two_fa.exception.Failure

/** Contract of the e-mail code step. */
internal object EmailConfirm {
    sealed class State {
        abstract val processId: String

        /**
         * The session is being started; the screen shows EmailConfirmLoading.
         */
        data class Init(override val processId: String) : State()
        /**
         * Starting the session failed. The screen shows an alert whose retry sends RestartSession.
         */
        data class InitialError(override val processId: String, val failure: Failure) : State()
        /**
         * enableConfirmAction alone decides whether the screen's confirm button is enabled.
         */
        data class Content(
            override val processId: String,
            val session: SessionEmail,
            val confirmCode: String,
            val enableConfirmAction: Boolean,
        ) : State()
        /**
         * The code is being checked. The screen shows loading, disables confirm and hides help.
         */
        data class Confirm(override val processId: String, val session: SessionEmail, val confirmCode: String) : State()
        /**
         * The screen shows the mapped failure under the code, with confirm disabled.
         */
        data class Error(
            override val processId: String,
            val session: SessionEmail,
            val confirmCode: String,
            val failure: Failure,
        ) : State()
    }

    sealed class Action {
        data class SessionStartSuccess(val session: SessionEmail) : Action()
        data class SessionStartFail(val failure: Failure) : Action()
        data class CodeChanged(val code: String) : Action()
        data class UpdateCode(val confirmCode: String, val enableConfirmAction: Boolean) : Action()
        data object ConfirmCode : Action()
        data object ConfirmSuccess : Action()
        /**
         * Carries the server's remaining attempts along with the failure.
         */
        data class ConfirmFail(val failure: Failure, val attemptsLeft: Int) : Action()
        data class TechnicalFailure(val failure: Failure) : Action()
        data object RestartSession : Action()
        data object ShowHelp : Action()
    }

    /**
     * In the stateful screen, FinishSuccess calls onConfirmSuccess, ShowFailure becomes an alert
     * notice, and NavigateToHelp opens help for EMAIL.
     */
    sealed class Effect {
        data object FinishSuccess : Effect()
        data class ShowFailure(val failure: Failure) : Effect()
        data object NavigateToHelp : Effect()
    }

    /** Sees every state and action that reaches the reducer. */
    fun interface AnalyticsLogger {
        operator fun invoke(state: State, action: Action)
    }
}
