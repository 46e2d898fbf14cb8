/*
 * Drives a phone-call code-confirmation screen as a reducer that maps every (state, action) pair
 * to a next state plus a block of scheduled work. The work is built from two kinds of block: input
 * blocks are suspend lambdas that yield the next Action (from showState, the interactor or
 * source), and output blocks emit a one-off Effect through showEffect. Sessions go from Init to
 * Content or InitialError, from Content to Confirm, and from Confirm back to Content or on to
 * Error. RestartSession returns to Init and calls startSession, and unmatched actions keep the
 * current state and wait on source.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

/**
 * Out is parameterised by action, state and effect type, so each branch can build or keep a result
 * under one short name.
 */
private typealias PhoneCallOut = Out<PhoneCall.Action, PhoneCall.State, PhoneCall.Effect>

/**
 * Acts as a plain function, so the reducer can be passed wherever a (State, Action) -> Out is
 * expected. The lambdas it holds are only called inside the returned blocks, except
 * analyticsLogger.
 */
internal class PhoneCallReducer(
    private val showState: suspend (PhoneCall.State) -> PhoneCall.Action,
    internal val showEffect: suspend (PhoneCall.Effect) -> Unit,
    private val source: suspend () -> PhoneCall.Action,
    private val interactor: PhoneCallInteractor,
    private val analyticsLogger: PhoneCall.AnalyticsLogger?
) : (PhoneCall.State, PhoneCall.Action) -> PhoneCallOut {

    override fun invoke(state: PhoneCall.State, action: PhoneCall.Action): PhoneCallOut {
        // Runs synchronously for each pair before dispatch and sees the state as it was before the
        // action; a null logger skips this step.
        analyticsLogger?.invoke(state, action)
        // The when is exhaustive over the five state subtypes, so a new State subtype will not
        // compile until it gets a branch here.
        return when (state) {
            is PhoneCall.State.Init -> reduceInit(state, action)
            is PhoneCall.State.InitialError -> reduceInitialError(state, action)
            is PhoneCall.State.Confirm -> reduceConfirm(state, action)
            is PhoneCall.State.Content -> reduceContent(state, action)
            is PhoneCall.State.Error -> reduceError(state, action)
        }
    }

    private fun reduceInit(init: PhoneCall.State.Init, action: PhoneCall.Action): PhoneCallOut {
        return when (action) {
            is PhoneCall.Action.SessionStartSuccess -> {
                // Content starts with an empty code, takes processId and nextSessionType from
                // Init, and takes the session from the action.
                PhoneCallOut(
                    PhoneCall.State.Content(
                        processId = init.processId,
                        session = action.session,
                        code = "",
                        nextSessionType = init.nextSessionType
                    )
                ) {
                    input {
                        showState(state)
                    }
                }
            }
            is PhoneCall.Action.SessionStartFail -> {
                PhoneCallOut(
                    PhoneCall.State.InitialError(
                        processId = init.processId,
                        failure = action.failure,
                        nextSessionType = init.nextSessionType
                    )
                ) {
                    input {
                        showState(state)
                    }
                }
            }
            else -> {
                // Any other action while starting is dropped: the state is unchanged and source is
                // awaited for the next action.
                PhoneCallOut.keep(init, source)
            }
        }
    }

    private fun reduceInitialError(
        error: PhoneCall.State.InitialError,
        action: PhoneCall.Action
    ): PhoneCallOut {
        // Only RestartSession leaves InitialError; everything else is dropped via keep.
        return if (action is PhoneCall.Action.RestartSession) {
            PhoneCallOut(
                PhoneCall.State.Init(
                    processId = error.processId,
                    nextSessionType = error.nextSessionType
                )
            ) {
                // Registers two input blocks: one renders Init, and the other asks the interactor
                // to start a new session for the same processId. The action each one yields goes
                // back into this reducer.
                input {
                    showState(state)
                }
                input {
                    interactor.startSession(error.processId)
                }
            }
        } else {
            PhoneCallOut.keep(error, source)
        }
    }

    private fun reduceConfirm(
        confirm: PhoneCall.State.Confirm,
        action: PhoneCall.Action,
    ): PhoneCallOut {
        return when (action) {
            is PhoneCall.Action.ConfirmCode -> {
                // The state stays Confirm with the code it already holds. A repeated ConfirmCode
                // calls confirmSession with the new code rather than the stored one.
                PhoneCallOut(confirm) {
                    input {
                        interactor.confirmSession(confirm.session.id, action.code)
                    }
                    input(source)
                }
            }
            is PhoneCall.Action.ConfirmSuccess -> {
                // Success keeps the Confirm state, emits only the effect and then waits on source;
                // leaving the screen is left to whoever handles the effect.
                PhoneCallOut(confirm) {
                    output {
                        showEffect(PhoneCall.Effect.ConfirmSuccess)
                    }
                    input(source)
                }
            }
            is PhoneCall.Action.ConfirmFail -> {
                // For example, a session with attemptsLeft 3 and a ConfirmFail carrying 2 give an
                // Error whose session copy holds 2, with the code cleared and the failure stored
                // for display.
                PhoneCallOut(
                    PhoneCall.State.Error(
                        processId = confirm.processId,
                        nextSessionType = confirm.nextSessionType,
                        session = confirm.session.copy(attemptsLeft = action.attemptsLeft),
                        code = "",
                        failure = action.failure
                    )
                ) {
                    input {
                        showState(state)
                    }
                }
            }
            is PhoneCall.Action.TechnicalFail -> {
                // A technical failure returns to Content with an empty code and the same session,
                // so attemptsLeft is untouched, and the failure goes out as an effect instead of
                // being kept in state.
                PhoneCallOut(
                    PhoneCall.State.Content(
                        processId = confirm.processId,
                        nextSessionType = confirm.nextSessionType,
                        session = confirm.session,
                        code = ""
                    )
                ) {
                    output {
                        showEffect(PhoneCall.Effect.TechnicalFail(action.failure))
                    }
                    input {
                        showState(state)
                    }
                }
            }
            else -> PhoneCallOut.keep(confirm, source)
        }
    }

    private fun reduceContent(content: PhoneCall.State.Content, action: PhoneCall.Action): PhoneCallOut {
        return when (action) {
            is PhoneCall.Action.UpdateCode -> {
                // Only the code text changes and the interactor is not called, so typing is
                // reflected through showState alone.
                PhoneCallOut(content.copy(code = action.code)) {
                    input {
                        showState(state)
                    }
                }
            }
            is PhoneCall.Action.CodeChanged -> {
                // The state is not changed here. The interactor is told about the code with the
                // current session, and the next actions come from source and from whatever the
                // interactor yields.
                PhoneCallOut(content) {
                    input {
                        interactor.codeChanged(content.session, action.code)
                    }
                    input(source)
                }
            }
            is PhoneCall.Action.ConfirmCode -> {
                // Moves to Confirm holding the entered code, renders it and starts confirmation
                // for this session id. The resulting ConfirmSuccess, ConfirmFail or TechnicalFail
                // is handled in reduceConfirm.
                PhoneCallOut(
                    PhoneCall.State.Confirm(
                        processId = content.processId,
                        nextSessionType = content.nextSessionType,
                        session = content.session,
                        code = action.code
                    )
                ) {
                    input {
                        showState(state)
                    }
                    input {
                        interactor.confirmSession(content.session.id, action.code)
                    }
                }
            }
            is PhoneCall.Action.NextAvailableSession -> {
                // Asks the interactor about the next session for this process and type while the
                // state stays unchanged; its result comes back to this reducer as an action.
                PhoneCallOut(content) {
                    input {
                        interactor.nextAvailableSession(content.processId, content.nextSessionType)
                    }
                    input(source)
                }
            }
            is PhoneCall.Action.RestartSession -> {
                PhoneCallOut(
                    PhoneCall.State.Init(
                        processId = content.processId,
                        nextSessionType = content.nextSessionType
                    )
                ) {
                    input {
                        showState(state)
                    }
                    input {
                        interactor.startSession(content.processId)
                    }
                }
            }
            is PhoneCall.Action.ForwardToNextAvailableSession -> {
                // Emits OpenNextSession with the stored nextSessionType and stays in Content.
                PhoneCallOut(content) {
                    output {
                        showEffect(PhoneCall.Effect.OpenNextSession(content.nextSessionType))
                    }
                    input(source)
                }
            }
            else -> PhoneCallOut.keep(content, source)
        }
    }

    // Error keeps the failed session with its updated attemptsLeft. Actions not listed here,
    // including UpdateCode and ConfirmCode, are dropped via keep.
    private fun reduceError(error: PhoneCall.State.Error, action: PhoneCall.Action): PhoneCallOut {
        return when (action) {
            is PhoneCall.Action.CodeChanged -> {
                // Typing after an error leaves Error for Content, which takes the typed code and
                // the session, so the attemptsLeft from the failure is kept. The interactor is
                // then notified as in reduceContent.
                PhoneCallOut(
                    PhoneCall.State.Content(
                        processId = error.processId,
                        nextSessionType = error.nextSessionType,
                        code = action.code,
                        session = error.session
                    )
                ) {
                    input {
                        showState(state)
                    }
                    input {
                        interactor.codeChanged(error.session, action.code)
                    }
                }
            }
            is PhoneCall.Action.RestartSession -> {
                // Follows the same restart path as Content and InitialError: Init with the same
                // processId and nextSessionType, then startSession.
                PhoneCallOut(
                    PhoneCall.State.Init(
                        processId = error.processId,
                        nextSessionType = error.nextSessionType
                    )
                ) {
                    input {
                        showState(state)
                    }
                    input { interactor.startSession(error.processId) }
                }
            }
            is PhoneCall.Action.NextAvailableSession -> {
                // Mirrors the Content branch, with the state staying Error while the interactor is
                // queried.
                PhoneCallOut(error) {
                    input {
                        interactor.nextAvailableSession(error.processId, error.nextSessionType)
                    }
                    input(source)
                }
            }
            is PhoneCall.Action.ForwardToNextAvailableSession -> {
                // Emits the same effect as in Content, built from the Error state's
                // nextSessionType.
                PhoneCallOut(error) {
                    output {
                        showEffect(PhoneCall.Effect.OpenNextSession(error.nextSessionType))
                    }
                    input(source)
                }
            }
            else -> PhoneCallOut.keep(error, source)
        }
    }
}
