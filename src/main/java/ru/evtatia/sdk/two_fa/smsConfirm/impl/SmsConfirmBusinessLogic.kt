package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.i
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.Action
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.AnalyticsLogger
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.Effect
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.State

// Reducer of the SMS confirmation screen: maps each state and action to the next state with its inputs and outputs.
class SmsConfirmBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: SmsConfirmInteractor,
    private val analyticsLogger: AnalyticsLogger?
) : (State, Action) -> l_2<Action, State, Effect> {
    /**
     * In Confirm, ConfirmFail lands in Error with the attempts count from the action and an
     * emptied code. TechnicalFail goes back to Content with the same session and an emptied code.
     */
    fun reduceConfirm(
        state: State.Confirm,
        action: Action,
    ): l_2<Action, State, Effect> = when (action) {
        is Action.ConfirmCode -> l_2.c.a(state) { confirmCodeOnConfirm(state, action, it) }
        is Action.ConfirmSuccess -> l_2.c.a(state) { confirmSuccess(it) }
        is Action.ConfirmFail -> l_2.c.a(
            (State.Error(
                state.processId,
                state.session.copy(attemptsLeft = action.attemptsLeft),
                "",
                action.failure,
            ))
        ) { confirmFail(it) }
        is Action.TechnicalFail -> l_2.c.a(
            State.Content(
                state.processId,
                state.session,
                "",
            )
        ) { technicalFail(action, it) }
        else -> l_2.c.b(state, source)
    }

    /**
     * Typing in Error leaves it for Content holding the new code. Restart drops the session and
     * keeps only the processId.
     */
    fun reduceError(
        state: State.Error,
        action: Action,
    ): l_2<Action, State, Effect> = when (action) {
        is Action.CodeChanged -> l_2.c.a(State.Content(state.processId, state.session, action.code)) { codeChangedOnError(action, state, it) }
        is Action.RestartSession -> l_2.c.a(State.Init(state.processId)) { restartFromError(state, it) }
        is Action.ShowHelp -> l_2.c.a(state) { showHelpFromError(it) }
        else -> l_2.c.b(state, source)
    }

    fun reduceInitialError(
        state: State.InitialError,
        action: Action,
    ): l_2<Action, State, Effect> = when (action) {
        is Action.RestartSession -> l_2.c.a(State.Init(state.processId)) { restartFromInitialError(state, it) }
        else -> l_2.c.b(state, source)
    }

    /**
     * CodeChanged keeps the state as is, and the new code is stored only by the UpdateCode action
     * issued next. ConfirmCode moves to Confirm carrying the typed code.
     */
    fun reduceContent(
        state: State.Content,
        action: Action,
    ): l_2<Action, State, Effect> = when (action) {
        is Action.CodeChanged -> l_2.c.a(state) { codeChangedOnContent(action, state, it) }
        is Action.ConfirmCode -> l_2.c.a(State.Confirm(state.processId, state.session, action.code)) { confirmCodeOnContent(state, action, it) }
        is Action.RestartSession -> l_2.c.a(State.Init(state.processId)) { restartFromContent(state, it) }
        is Action.UpdateCode -> l_2.c.a(
            (state.copy(
                textCode = action.code,
            ))
        ) { updateCode(it) }
        is Action.ShowHelp -> l_2.c.a(state) { showHelpFromContent(it) }
        else -> l_2.c.b(state, source)
    }

    /**
     * A started session replaces any earlier one, and the code field always starts empty.
     */
    fun reduceInit(
        state: State.Init,
        action: Action,
    ): l_2<Action, State, Effect> = when (action) {
        is Action.SessionStartSuccess -> l_2.c.a(
            (State.Content(
                (state.processId),
                (action.session),
                "",
            ))
        ) { sessionStarted(it) }
        is Action.SessionStartFail -> l_2.c.a(State.InitialError(state.processId, action.failure)) { sessionStartFailed(it) }
        else -> l_2.c.b(state, source)
    }

    /**
     * Every state and action pair is logged before it is reduced. With a null logger nothing is
     * logged.
     */
    override fun invoke(state: State, action: Action): l_2<Action, State, Effect> {
        analyticsLogger?.invoke(state, action)
        return when (state) {
            is State.Init -> reduceInit(state, action)
            is State.InitialError -> reduceInitialError(state, action)
            is State.Content -> reduceContent(state, action)
            is State.Confirm -> reduceConfirm(state, action)
            is State.Error -> reduceError(state, action)
        }
    }

    private fun confirmSuccess(out: l_2<Action, State, Effect>.a_2) {
        i(out) { showEffect(Effect.ConfirmSuccess) }
        f(out, source)
    }

    private fun technicalFail(
        action: Action.TechnicalFail,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        i(out) { showEffect(Effect.ShowFailure(action.failure)) }
        f(out) { showState(out.c()) }
    }

    private fun codeChangedOnContent(
        action: Action.CodeChanged,
        state: State.Content,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        f(out) { Action.UpdateCode(action.code) }
        f(out, source)
    }

    private fun codeChangedOnError(
        action: Action.CodeChanged,
        state: State.Error,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        // The Content state is shown before UpdateCode is issued, so the code from the action is
        // applied on top of it.
        f(out) { showState(out.c()) }
        f(out) { Action.UpdateCode(action.code) }
    }

    private fun confirmCodeOnConfirm(
        state: State.Confirm,
        action: Action.ConfirmCode,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        // This sends the code from the action, not the one stored in the Confirm state, together
        // with the state's session.
        f(out) { interactor.confirmCode(state.processId, state.session, action.code) }
        f(out, source)
    }

    private fun restartFromContent(
        state: State.Content,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        f(out) { showState(out.c()) }
        f(out) { interactor.startSession(state.processId) }
    }

    private fun confirmCodeOnContent(
        state: State.Content,
        action: Action.ConfirmCode,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        // The Confirm state is shown before the code is sent.
        f(out) { showState(out.c()) }
        f(out) { interactor.confirmCode(state.processId, state.session, action.code) }
    }

    private fun restartFromError(
        state: State.Error,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        // The Init state is shown first, then a new session is started for the same processId.
        f(out) { showState(out.c()) }
        f(out) { interactor.startSession(state.processId) }
    }

    private fun restartFromInitialError(
        state: State.InitialError,
        out: l_2<Action, State, Effect>.a_2,
    ) {
        f(out) { showState(out.c()) }
        f(out) { interactor.startSession(state.processId) }
    }

    private fun confirmFail(out: l_2<Action, State, Effect>.a_2) {
        f(out) { showState(out.c()) }
    }

    private fun updateCode(out: l_2<Action, State, Effect>.a_2) {
        f(out) { showState(out.c()) }
    }

    private fun showHelpFromContent(out: l_2<Action, State, Effect>.a_2) {
        i(out) { showEffect(Effect.ShowHelp) }
        f(out, source)
    }

    private fun showHelpFromError(out: l_2<Action, State, Effect>.a_2) {
        i(out) { showEffect(Effect.ShowHelp) }
        f(out, source)
    }

    private fun sessionStarted(out: l_2<Action, State, Effect>.a_2) {
        f(out) { showState(out.c()) }
    }

    private fun sessionStartFailed(out: l_2<Action, State, Effect>.a_2) {
        f(out) { showState(out.c()) }
    }
}
