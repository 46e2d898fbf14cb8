/*
 * Acts as the reducer of an SMS code confirmation flow: invoke logs the incoming pair, then picks
 * a reduce function by the current State subtype. Each reduce function returns an Out holding the
 * next state and a builder block. In the block, input registers suspend producers of the next
 * Action, such as the screen via showState, the interactor, or the external source. The output
 * calls pass Effects to showEffect. Actions a state does not handle go to Out.keep with the state
 * unchanged and source as the next producer.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.Action
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.AnalyticsLogger
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.Effect
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.State

// Reducer of the SMS confirmation screen: maps each state and action to the next state with its inputs and outputs.
internal class SmsConfirmBusinessLogic(
    private val showState: suspend (State) -> Action,
    private val showEffect: suspend (Effect) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: SmsConfirmInteractor,
    private val analyticsLogger: AnalyticsLogger?
) : (State, Action) -> Out<Action, State, Effect> {
    /**
     * While a confirmation runs, ConfirmFail moves to Error with attemptsLeft taken from the
     * action and an empty code. TechnicalFail falls back to Content with an empty code and keeps
     * the old session.
     */
    fun reduceConfirm(
        state: State.Confirm,
        action: Action,
    ): Out<Action, State, Effect> = when (action) {
        is Action.ConfirmCode -> Out(state) { confirmCodeOnConfirm(state, action, it) }
        is Action.ConfirmSuccess -> Out(state) { confirmSuccess(it) }
        is Action.ConfirmFail -> Out(
            (State.Error(
                state.processId,
                state.session.copy(attemptsLeft = action.attemptsLeft),
                "",
                action.failure,
            ))
        ) { confirmFail(it) }
        is Action.TechnicalFail -> Out(
            State.Content(
                state.processId,
                state.session,
                "",
            )
        ) { technicalFail(action, it) }
        else -> Out.keep(state, source)
    }

    /**
     * From Error, CodeChanged goes straight to Content with the typed code, and RestartSession
     * goes to Init with the same processId.
     */
    fun reduceError(
        state: State.Error,
        action: Action,
    ): Out<Action, State, Effect> = when (action) {
        is Action.CodeChanged -> Out(State.Content(state.processId, state.session, action.code)) { codeChangedOnError(action, state, it) }
        is Action.RestartSession -> Out(State.Init(state.processId)) { restartFromError(state, it) }
        is Action.ShowHelp -> Out(state) { showHelpFromError(it) }
        else -> Out.keep(state, source)
    }

    /**
     * RestartSession is the only way out of InitialError.
     */
    fun reduceInitialError(
        state: State.InitialError,
        action: Action,
    ): Out<Action, State, Effect> = when (action) {
        is Action.RestartSession -> Out(State.Init(state.processId)) { restartFromInitialError(state, it) }
        else -> Out.keep(state, source)
    }

    /**
     * CodeChanged leaves the state untouched here. The new code is applied later by the UpdateCode
     * branch below.
     */
    fun reduceContent(
        state: State.Content,
        action: Action,
    ): Out<Action, State, Effect> = when (action) {
        is Action.CodeChanged -> Out(state) { codeChangedOnContent(action, state, it) }
        is Action.ConfirmCode -> Out(State.Confirm(state.processId, state.session, action.code)) { confirmCodeOnContent(state, action, it) }
        is Action.RestartSession -> Out(State.Init(state.processId)) { restartFromContent(state, it) }
        is Action.UpdateCode -> Out(
            (state.copy(
                textCode = action.code,
            ))
        ) { updateCode(it) }
        is Action.ShowHelp -> Out(state) { showHelpFromContent(it) }
        else -> Out.keep(state, source)
    }

    /**
     * A started session enters Content with the session from the action and an empty code.
     */
    fun reduceInit(
        state: State.Init,
        action: Action,
    ): Out<Action, State, Effect> = when (action) {
        is Action.SessionStartSuccess -> Out(
            (State.Content(
                (state.processId),
                (action.session),
                "",
            ))
        ) { sessionStarted(it) }
        is Action.SessionStartFail -> Out(State.InitialError(state.processId, action.failure)) { sessionStartFailed(it) }
        else -> Out.keep(state, source)
    }

    override fun invoke(state: State, action: Action): Out<Action, State, Effect> {
        // Logged before reducing, so the logger sees the state as it was when the action arrived.
        analyticsLogger?.invoke(state, action)
        return when (state) {
            is State.Init -> reduceInit(state, action)
            is State.InitialError -> reduceInitialError(state, action)
            is State.Content -> reduceContent(state, action)
            is State.Confirm -> reduceConfirm(state, action)
            is State.Error -> reduceError(state, action)
        }
    }

    /**
     * The state stays Confirm. After the effect, the reducer waits for the next external action.
     */
    private fun confirmSuccess(out: Out<Action, State, Effect>.Builder) {
        output(out) { showEffect(Effect.ConfirmSuccess) }
        input(out, source)
    }

    private fun technicalFail(
        action: Action.TechnicalFail,
        out: Out<Action, State, Effect>.Builder,
    ) {
        output(out) { showEffect(Effect.ShowFailure(action.failure)) }
        // out.state is the Content built in reduceConfirm. Whatever action the screen returns
        // becomes the next input.
        input(out) { showState(out.state) }
    }

    /**
     * Two steps are used here. For example, Content("12") receiving CodeChanged("123") stays at
     * "12", then UpdateCode("123") copies the code in and updateCode shows Content("123").
     */
    private fun codeChangedOnContent(
        action: Action.CodeChanged,
        state: State.Content,
        out: Out<Action, State, Effect>.Builder,
    ) {
        input(out) { Action.UpdateCode(action.code) }
        input(out, source)
    }

    private fun codeChangedOnError(
        action: Action.CodeChanged,
        state: State.Error,
        out: Out<Action, State, Effect>.Builder,
    ) {
        // The state is already Content with the new code, so it is shown first. The queued
        // UpdateCode then copies the same code and shows it again.
        input(out) { showState(out.state) }
        input(out) { Action.UpdateCode(action.code) }
    }

    private fun confirmCodeOnConfirm(
        state: State.Confirm,
        action: Action.ConfirmCode,
        out: Out<Action, State, Effect>.Builder,
    ) {
        // Asks the interactor again with the session held by Confirm. ConfirmSuccess, ConfirmFail
        // or TechnicalFail results are handled by reduceConfirm.
        input(out) { interactor.confirmCode(state.processId, state.session, action.code) }
        input(out, source)
    }

    private fun restartFromContent(
        state: State.Content,
        out: Out<Action, State, Effect>.Builder,
    ) {
        // Shows Init first. The startSession result is then reduced by reduceInit.
        input(out) { showState(out.state) }
        input(out) { interactor.startSession(state.processId) }
    }

    private fun confirmCodeOnContent(
        state: State.Content,
        action: Action.ConfirmCode,
        out: Out<Action, State, Effect>.Builder,
    ) {
        // Shows the Confirm state before the interactor call, so the screen reflects it while the
        // code is checked.
        input(out) { showState(out.state) }
        input(out) { interactor.confirmCode(state.processId, state.session, action.code) }
    }

    private fun restartFromError(
        state: State.Error,
        out: Out<Action, State, Effect>.Builder,
    ) {
        // Same sequence as restartFromContent, starting from Error.
        input(out) { showState(out.state) }
        input(out) { interactor.startSession(state.processId) }
    }

    private fun restartFromInitialError(
        state: State.InitialError,
        out: Out<Action, State, Effect>.Builder,
    ) {
        input(out) { showState(out.state) }
        input(out) { interactor.startSession(state.processId) }
    }

    private fun confirmFail(out: Out<Action, State, Effect>.Builder) {
        // Shows the Error state, which holds the failure and the lowered attemptsLeft.
        input(out) { showState(out.state) }
    }

    private fun updateCode(out: Out<Action, State, Effect>.Builder) {
        input(out) { showState(out.state) }
    }

    private fun showHelpFromContent(out: Out<Action, State, Effect>.Builder) {
        // Help leaves the state unchanged and waits on source afterwards.
        output(out) { showEffect(Effect.ShowHelp) }
        input(out, source)
    }

    private fun showHelpFromError(out: Out<Action, State, Effect>.Builder) {
        output(out) { showEffect(Effect.ShowHelp) }
        input(out, source)
    }

    private fun sessionStarted(out: Out<Action, State, Effect>.Builder) {
        // Shows the new Content. The action the screen returns is reduced next.
        input(out) { showState(out.state) }
    }

    private fun sessionStartFailed(out: Out<Action, State, Effect>.Builder) {
        input(out) { showState(out.state) }
    }
}
