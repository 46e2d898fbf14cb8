package ru.evtatia.sdk.two_fa.entryPoint

import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.exception.Failure

/** Contract of the entry step: loads the session types that the server allows for a process. */
internal object EntryPoint {
    sealed class State {
        abstract val processId: String

        /** Loading the session types. */
        data class Init(override val processId: String) : State()
        data class InitialError(override val processId: String, val failure: Failure) : State()
    }

    sealed class Action {
        data class ContentLoaded(val sessionTypes: List<SessionType>) : Action()
        data class ContentLoadFailed(val failure: Failure) : Action()
        data object Reload : Action()
    }

    sealed class Effect {
        data class Complete(val sessionTypes: List<SessionType>) : Effect()
    }
}
