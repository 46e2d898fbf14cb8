package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.i
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

// Moves the email confirmation screen between states; every transition publishes the new state
// through showState, effects through showEffect, and may start an interactor call.
internal class EmailConfirmReducer(
    private val showState: suspend (EmailConfirm.State) -> EmailConfirm.Action,
    private val showEffect: suspend (EmailConfirm.Effect) -> Unit,
    private val source: suspend () -> EmailConfirm.Action,
    private val interactor: EmailConfirmInteractor,
    private val analyticsLogger: EmailConfirm.AnalyticsLogger?
) : Function2<EmailConfirm.State, EmailConfirm.Action, l_2> {
    override operator fun invoke(state: EmailConfirm.State, action: EmailConfirm.Action): l_2 {
        // Logs the incoming state and action before the transition; a null logger skips logging.
        analyticsLogger?.invoke(state, action)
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
    ): l_2 {
        return when {
            action is EmailConfirm.Action.ConfirmSuccess -> {
                // Success keeps the Confirm state; the only thing shown is the FinishSuccess
                // effect, then source is awaited again.
                l_2.c.a(state) {
                    i { showEffect(EmailConfirm.Effect.FinishSuccess) }
                    f(source)
                }
            }

            action is EmailConfirm.Action.ConfirmFail -> {
                // attemptsLeft is taken from the action, because the interactor already adjusted
                // it by failure type.
                l_2.c.a(
                    EmailConfirm.State.Error(
                        state.processId,
                        state.session.copy(attemptsLeft = action.attemptsLeft),
                        state.confirmCode,
                        action.failure
                    )
                ) {
                    f { showState(c()) }
                }
            }

            action is EmailConfirm.Action.TechnicalFailure -> {
                // A technical failure returns to Content with the typed code kept and confirm
                // enabled (true), so the same code can be sent again.
                l_2.c.a(
                    EmailConfirm.State.Content(state.processId, state.session, state.confirmCode, true)
                ) {
                    i { showEffect(EmailConfirm.Effect.ShowFailure(action.failure)) }
                    f { showState(c()) }
                }
            }

            else -> l_2.c.b(state, source)
        }
    }

    private fun reduceContent(
        state: EmailConfirm.State.Content,
        action: EmailConfirm.Action
    ): l_2 {
        return when {
            action is EmailConfirm.Action.CodeChanged -> {
                // The state is left as is here; the edit comes back as UpdateCode, whose flag is
                // true only when the length equals codeLength, e.g. with 6, "123456" enables
                // confirm but "12345" or a 7-digit code does not.
                l_2.c.a(state) {
                    f {
                        EmailConfirm.Action.UpdateCode(
                            action.code,
                            action.code.length == state.session.codeLength
                        )
                    }
                    f(source)
                }
            }

            action is EmailConfirm.Action.UpdateCode -> {
                l_2.c.a(
                    state.copy(
                        confirmCode = action.confirmCode,
                        enableConfirmAction = action.enableConfirmAction
                    )
                ) {
                    f { showState(c()) }
                }
            }

            action is EmailConfirm.Action.ConfirmCode -> {
                // The state switches to Confirm and is shown before the interactor call, whose
                // result arrives as ConfirmSuccess, ConfirmFail or TechnicalFailure.
                l_2.c.a(
                    EmailConfirm.State.Confirm(state.processId, state.session, state.confirmCode)
                ) {
                    f { showState(c()) }
                    f {
                        interactor.confirmCode(
                            state.processId,
                            state.confirmCode,
                            state.session.attemptsLeft
                        )
                    }
                }
            }

            action is EmailConfirm.Action.ShowHelp -> {
                l_2.c.a(state) {
                    i { showEffect(EmailConfirm.Effect.NavigateToHelp) }
                    f(source)
                }
            }

            action is EmailConfirm.Action.RestartSession -> {
                // Restarting drops the typed code and the session; the result of startSession is
                // handled in reduceInit.
                l_2.c.a(EmailConfirm.State.Init(state.processId)) {
                    f { showState(c()) }
                    f { interactor.startSession(state.processId) }
                }
            }

            else -> l_2.c.b(state, source)
        }
    }

    /**
     * Error has no ConfirmCode branch, so the code must be edited first, which leads back to
     * Content, before it can be sent again.
     */
    private fun reduceError(
        state: EmailConfirm.State.Error,
        action: EmailConfirm.Action
    ): l_2 {
        return when {
            action is EmailConfirm.Action.CodeChanged -> {
                l_2.c.a(state) {
                    f {
                        EmailConfirm.Action.UpdateCode(
                            action.code,
                            action.code.length == state.session.codeLength
                        )
                    }
                    f(source)
                }
            }

            action is EmailConfirm.Action.UpdateCode -> {
                // Any edit leaves Error for Content and drops the shown failure.
                l_2.c.a(
                    EmailConfirm.State.Content(
                        state.processId,
                        state.session,
                        action.confirmCode,
                        action.enableConfirmAction
                    )
                ) {
                    f { showState(c()) }
                }
            }

            action is EmailConfirm.Action.ShowHelp -> {
                l_2.c.a(state) {
                    i { showEffect(EmailConfirm.Effect.NavigateToHelp) }
                    f(source)
                }
            }

            action is EmailConfirm.Action.RestartSession -> {
                l_2.c.a(EmailConfirm.State.Init(state.processId)) {
                    f { showState(c()) }
                    f { interactor.startSession(state.processId) }
                }
            }

            else -> l_2.c.b(state, source)
        }
    }

    private fun reduceInit(
        state: EmailConfirm.State.Init,
        action: EmailConfirm.Action
    ): l_2 {
        return when {
            action is EmailConfirm.Action.SessionStartSuccess -> {
                // A new session starts with an empty code and confirm disabled.
                l_2.c.a(
                    EmailConfirm.State.Content(state.processId, action.session, "", false)
                ) {
                    f { showState(c()) }
                }
            }

            action is EmailConfirm.Action.SessionStartFail -> {
                l_2.c.a(
                    EmailConfirm.State.InitialError(state.processId, action.failure)
                ) {
                    f { showState(c()) }
                }
            }

            else -> l_2.c.b(state, source)
        }
    }

    private fun reduceInitialError(
        state: EmailConfirm.State.InitialError,
        action: EmailConfirm.Action
    ): l_2 {
        // Only a restart leaves InitialError; any other action is not handled here.
        return when {
            action is EmailConfirm.Action.RestartSession -> {
                l_2.c.a(EmailConfirm.State.Init(state.processId)) {
                    f { showState(c()) }
                    f { interactor.startSession(state.processId) }
                }
            }

            else -> l_2.c.b(state, source)
        }
    }
}
