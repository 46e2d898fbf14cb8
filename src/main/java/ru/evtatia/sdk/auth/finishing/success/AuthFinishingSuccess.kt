/*
 * Declares the state, action and effect types of the final sign-in screen. The state moves from
 * Progress to Content or Failed. Content keeps the access token, and the Close effect carries that
 * token out of the screen.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.finishing.success.presentation.AuthFinishingSuccessInfo
import ru.evtatia.sdk.auth.finishing.success.presentation.AuthFinishingSuccessState
import ru.evtatia.sdk.auth.finishing.success.presentation.NonClosableState

/** The last screen of a sign-in: the server ends the process and hands over the token. */
object AuthFinishingSuccess {
    sealed interface State : AuthFinishingSuccessState {
        data object Progress : State, NonClosableState
        /**
         * The greeting stays private and is read through getMessage, as AuthFinishingSuccessInfo
         * requires.
         */
        data class Content(private val text: String, val accessToken: String) : State, AuthFinishingSuccessInfo {
            override fun getMessage() = text
        }
        data class Failed(val error: String) : State
    }

    sealed interface Action {
        data class Finish(val processId: String) : Action
        data class Finished(val content: State.Content) : Action
        data class Refused(val error: String) : Action
        data object Close : Action
    }

    sealed interface Effect {
        data class Close(val accessToken: String?) : Effect
    }
}
