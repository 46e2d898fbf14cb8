/*
 * Runs the finishing screen. Finish asks the interactor to end the process, and its answer comes
 * back as Finished or Refused. Finished shows the greeting and logs the show. Refused shows the
 * error code. Close emits the token held by the current state.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Action
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Effect
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.State
import ru.evtatia.sdk.march.Out

/** Ends the confirmed process on the server, which answers with the token and a greeting. */
class AuthFinishingSuccessInteractor(private val api: AuthApi) {
    /**
     * Only ProcessError becomes Refused, carrying its code; other exceptions from the call or from
     * reading the answer propagate.
     */
    suspend fun finish(processId: String): Action = try {
        api.post("/account/finish", "processId" to processId).run { Action.Finished(State.Content(getString("message"), getString("accessToken"))) }
    } catch (e: ProcessError) {
        Action.Refused(e.code)
    }
}

/** Counts the screen's shows. */
fun interface AuthFinishingAnalyticsLogger {
    fun successShown()
}

internal class AuthFinishingSuccessBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?,
) : (State, Action) -> Out<Action, State, Effect> {

    override fun invoke(state: State, action: Action): Out<Action, State, Effect> = when (action) {
        is Action.Finish -> Out(state) { input { interactor.finish(action.processId) } }
        is Action.Finished -> Out(action.content) {
            // The show is logged once per Finished action, before the content is shown.
            analyticsLogger?.successShown()
            input { showState(action.content) }
        }
        is Action.Refused -> Out.show(State.Failed(action.error), showState)
        // Close emits a token only from Content; from Progress or Failed the effect carries null.
        // The state stays, and the next action comes from source.
        Action.Close -> Out(state) {
            output { showEffect(Effect.Close((state as? State.Content)?.accessToken)) }
            input(source)
        }
    }
}
