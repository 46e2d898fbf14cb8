/*
 * Reduces the entry step: from the current state and an action it returns the next Out. In Init,
 * loaded types emit Complete while the state stays Init, and a failed load moves to InitialError
 * and shows it. In InitialError, Reload returns to Init, showing it while the interactor loads
 * again. Any other pair keeps the state and waits for the next action from source.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint.Action
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint.Effect
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint.State

/** Loaded session types complete the step; a failed load shows the error until a reload. */
internal class EntryPointBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: EntryPointInteractor,
) : (State, Action) -> Out<Action, State, Effect> {

    /**
     * Inside the builders, this.state is the new Out's state, while state is the reducer's
     * argument.
     */
    override fun invoke(state: State, action: Action): Out<Action, State, Effect> = when {
        // The state is kept and input(source) keeps the loop receiving actions. The screen's only
        // action, Reload, then falls to the else branch.
        state is State.Init && action is Action.ContentLoaded -> Out(state) {
            output { showEffect(Effect.Complete(action.sessionTypes)) }
            input(source)
        }
        state is State.Init && action is Action.ContentLoadFailed ->
            Out(State.InitialError(state.processId, action.failure)) { input { showState(this.state) } }
        // Both inputs run side by side. getContent's result drives Init to Complete or
        // InitialError, while any screen action in Init is only kept.
        state is State.InitialError && action is Action.Reload -> Out(State.Init(state.processId)) {
            input { showState(this.state) }
            input { interactor.getContent(state.processId) }
        }
        else -> Out.keep(state, source)
    }
}
