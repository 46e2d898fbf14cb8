/*
 * Drives the email confirmation screen as a pure function from state and action to an Out. Init
 * leads to Content or InitialError. Content leads to Confirm, and Confirm leads to Error or back
 * to Content. Editing the code in Error returns to Content. RestartSession from Content, Error or
 * InitialError goes back to Init and requests a new session through the interactor. Actions a
 * state does not handle keep that state and wait on source.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

/**
 * Shorthand for Out typed with this screen's action, state and effect types.
 */
private typealias EmailConfirmOut = Out<EmailConfirm.Action, EmailConfirm.State, EmailConfirm.Effect>

// Moves the email confirmation screen between states; every transition publishes the new state
// through showState, effects through showEffect, and may start an interactor call.
internal class EmailConfirmReducer(
    private val showState: suspend (EmailConfirm.State) -> EmailConfirm.Action,
    private val showEffect: suspend (EmailConfirm.Effect) -> Unit,
    private val source: suspend () -> EmailConfirm.Action,
    internal val interactor: EmailConfirmInteractor,
    private val analyticsLogger: EmailConfirm.AnalyticsLogger?
) : Function2<EmailConfirm.State, EmailConfirm.Action, EmailConfirmOut> {
    // Every state and action pair is logged before reduction, including actions the current state
    // then ignores.
    override operator fun invoke(state: EmailConfirm.State, action: EmailConfirm.Action): EmailConfirmOut {
        analyticsLogger?.invoke(state, action)
        // There is no else branch, so this when must cover every State subtype.
        return when (state) {
            is EmailConfirm.State.Init -> reduceInit(state, action)
            is EmailConfirm.State.InitialError -> reduceInitialError(state, action)
            is EmailConfirm.State.Content -> reduceContent(state, action)
            is EmailConfirm.State.Error -> reduceError(state, action)
            is EmailConfirm.State.Confirm -> reduceConfirm(state, action)
        }
    }

    private fun reduceConfirm(
        state: EmailConfirm.State.Confirm,
        action: EmailConfirm.Action
    ): EmailConfirmOut {
        return when {
            // The state stays Confirm while the FinishSuccess effect is emitted. The next action
            // then comes from source.
            action is EmailConfirm.Action.ConfirmSuccess -> {
                EmailConfirmOut(state) {
                    output { showEffect(EmailConfirm.Effect.FinishSuccess) }
                    input(source)
                }
            }

            // The session's attempt count is replaced by the action's count. For example, a
            // session at 3 after a wrong code becomes 2. The next ConfirmCode then passes that
            // lower value to the interactor.
            action is EmailConfirm.Action.ConfirmFail -> {
                EmailConfirmOut(
                    EmailConfirm.State.Error(
                        state.processId,
                        state.session.copy(attemptsLeft = action.attemptsLeft),
                        state.confirmCode,
                        action.failure
                    )
                ) {
                    // This is written as this.state because a bare state would resolve to the
                    // function parameter, the old Confirm state, not the new Error state.
                    input { showState(this.state) }
                }
            }

            // A technical failure returns to Content with the typed code kept and the confirm
            // action enabled (true), so the same code can be sent again. The failure is reported
            // only as an effect.
            action is EmailConfirm.Action.TechnicalFailure -> {
                EmailConfirmOut(
                    EmailConfirm.State.Content(state.processId, state.session, state.confirmCode, true)
                ) {
                    output { showEffect(EmailConfirm.Effect.ShowFailure(action.failure)) }
                    input { showState(this.state) }
                }
            }

            else -> EmailConfirmOut.keep(state, source)
        }
    }

    private fun reduceContent(
        state: EmailConfirm.State.Content,
        action: EmailConfirm.Action
    ): EmailConfirmOut {
        return when {
            // The state is not changed here. An UpdateCode action is derived whose flag is true
            // only when the code length equals session.codeLength. With codeLength 6, "12345"
            // gives false and "123456" gives true.
            action is EmailConfirm.Action.CodeChanged -> {
                EmailConfirmOut(state) {
                    input {
                        EmailConfirm.Action.UpdateCode(
                            action.code,
                            action.code.length == state.session.codeLength
                        )
                    }
                    input(source)
                }
            }

            // Only the code text and the enable flag change; the process and session are kept.
            action is EmailConfirm.Action.UpdateCode -> {
                EmailConfirmOut(
                    state.copy(
                        confirmCode = action.confirmCode,
                        enableConfirmAction = action.enableConfirmAction
                    )
                ) {
                    input { showState(this.state) }
                }
            }

            // Content becomes Confirm with the current code. The session's attemptsLeft is the
            // base the interactor decrements on a wrong code. This branch does not read
            // enableConfirmAction.
            action is EmailConfirm.Action.ConfirmCode -> {
                EmailConfirmOut(
                    EmailConfirm.State.Confirm(state.processId, state.session, state.confirmCode)
                ) {
                    input { showState(this.state) }
                    input {
                        interactor.confirmCode(
                            state.processId,
                            state.confirmCode,
                            state.session.attemptsLeft
                        )
                    }
                }
            }

            // Help is a navigation effect only; the state is unchanged.
            action is EmailConfirm.Action.ShowHelp -> {
                EmailConfirmOut(state) {
                    output { showEffect(EmailConfirm.Effect.NavigateToHelp) }
                    input(source)
                }
            }

            // The typed code and the session are dropped. The result of the new session arrives as
            // SessionStartSuccess or SessionStartFail, which reduceInit handles.
            action is EmailConfirm.Action.RestartSession -> {
                EmailConfirmOut(EmailConfirm.State.Init(state.processId)) {
                    input { showState(this.state) }
                    input { interactor.startSession(state.processId) }
                }
            }

            else -> EmailConfirmOut.keep(state, source)
        }
    }

    // Error handles editing, help and restart like Content but has no ConfirmCode branch. The code
    // must be edited first, which moves the screen to Content.
    private fun reduceError(
        state: EmailConfirm.State.Error,
        action: EmailConfirm.Action
    ): EmailConfirmOut {
        return when {
            action is EmailConfirm.Action.CodeChanged -> {
                EmailConfirmOut(state) {
                    input {
                        EmailConfirm.Action.UpdateCode(
                            action.code,
                            action.code.length == state.session.codeLength
                        )
                    }
                    input(source)
                }
            }

            // A fresh Content is built here and not copied, so the failure held by Error is
            // dropped as soon as the code is edited.
            action is EmailConfirm.Action.UpdateCode -> {
                EmailConfirmOut(
                    EmailConfirm.State.Content(
                        state.processId,
                        state.session,
                        action.confirmCode,
                        action.enableConfirmAction
                    )
                ) {
                    input { showState(this.state) }
                }
            }

            action is EmailConfirm.Action.ShowHelp -> {
                EmailConfirmOut(state) {
                    output { showEffect(EmailConfirm.Effect.NavigateToHelp) }
                    input(source)
                }
            }

            action is EmailConfirm.Action.RestartSession -> {
                EmailConfirmOut(EmailConfirm.State.Init(state.processId)) {
                    input { showState(this.state) }
                    input { interactor.startSession(state.processId) }
                }
            }

            else -> EmailConfirmOut.keep(state, source)
        }
    }

    // Init reacts only to the session start result. Content starts with an empty code and the
    // confirm action disabled (false).
    private fun reduceInit(
        state: EmailConfirm.State.Init,
        action: EmailConfirm.Action
    ): EmailConfirmOut {
        return when {
            action is EmailConfirm.Action.SessionStartSuccess -> {
                EmailConfirmOut(
                    EmailConfirm.State.Content(state.processId, action.session, "", false)
                ) {
                    input { showState(this.state) }
                }
            }

            action is EmailConfirm.Action.SessionStartFail -> {
                EmailConfirmOut(
                    EmailConfirm.State.InitialError(state.processId, action.failure)
                ) {
                    input { showState(this.state) }
                }
            }

            else -> EmailConfirmOut.keep(state, source)
        }
    }

    // InitialError holds no session, so RestartSession is the only action that leaves it.
    private fun reduceInitialError(
        state: EmailConfirm.State.InitialError,
        action: EmailConfirm.Action
    ): EmailConfirmOut {
        return when {
            action is EmailConfirm.Action.RestartSession -> {
                EmailConfirmOut(EmailConfirm.State.Init(state.processId)) {
                    input { showState(this.state) }
                    input { interactor.startSession(state.processId) }
                }
            }

            else -> EmailConfirmOut.keep(state, source)
        }
    }
}
