package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.i
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal class PhoneCallReducer(
    private val showState: suspend (PhoneCall.State) -> PhoneCall.Action,
    private val showEffect: suspend (PhoneCall.Effect) -> Unit,
    private val source: suspend () -> PhoneCall.Action,
    private val interactor: PhoneCallInteractor,
    private val analyticsLogger: PhoneCall.AnalyticsLogger?
) : (PhoneCall.State, PhoneCall.Action) -> l_2 {

    override fun invoke(state: PhoneCall.State, action: PhoneCall.Action): l_2 {
        // Runs for every state and action pair before dispatch, including actions the current
        // state ignores; a null logger turns this off.
        analyticsLogger?.invoke(state, action)
        // This when has no else branch, so a new State subtype needs its own branch here before it
        // compiles.
        return when (state) {
            is PhoneCall.State.Init -> reduceInit(state, action)
            is PhoneCall.State.InitialError -> reduceInitialError(state, action)
            is PhoneCall.State.Confirm -> reduceConfirm(state, action)
            is PhoneCall.State.Content -> reduceContent(state, action)
            is PhoneCall.State.Error -> reduceError(state, action)
        }
    }

    private fun reduceInit(init: PhoneCall.State.Init, action: PhoneCall.Action): l_2 {
        return when (action) {
            is PhoneCall.Action.SessionStartSuccess -> {
                l_2.a(
                    PhoneCall.State.Content(
                        processId = init.processId,
                        session = action.session,
                        code = "",
                        nextSessionType = init.nextSessionType
                    )
                ) {
                    f {
                        showState(c())
                    }
                }
            }
            is PhoneCall.Action.SessionStartFail -> {
                l_2.a(
                    PhoneCall.State.InitialError(
                        processId = init.processId,
                        failure = action.failure,
                        nextSessionType = init.nextSessionType
                    )
                ) {
                    f {
                        showState(c())
                    }
                }
            }
            else -> {
                // Any action other than the two start results is passed on with the current Init
                // state unchanged.
                l_2.b(init, source)
            }
        }
    }

    private fun reduceInitialError(
        error: PhoneCall.State.InitialError,
        action: PhoneCall.Action
    ): l_2 {
        // RestartSession is the only action that leaves InitialError.
        return if (action is PhoneCall.Action.RestartSession) {
            // Init is entered before startSession is called, so the start result is handled by
            // reduceInit.
            l_2.a(
                PhoneCall.State.Init(
                    processId = error.processId,
                    nextSessionType = error.nextSessionType
                )
            ) {
                f {
                    showState(c())
                }
                f {
                    interactor.startSession(error.processId)
                }
            }
        } else {
            l_2.b(error, source)
        }
    }

    private fun reduceConfirm(
        confirm: PhoneCall.State.Confirm,
        action: PhoneCall.Action,
    ): l_2 {
        return when (action) {
            is PhoneCall.Action.ConfirmCode -> {
                // A repeated ConfirmCode while confirming keeps the state and confirms with the
                // action's code, not with confirm.code.
                l_2.a(confirm) {
                    f {
                        interactor.confirmSession(confirm.session.id, action.code)
                    }
                    f(source)
                }
            }
            is PhoneCall.Action.ConfirmSuccess -> {
                l_2.a(confirm) {
                    i {
                        showEffect(PhoneCall.Effect.ConfirmSuccess)
                    }
                    f(source)
                }
            }
            is PhoneCall.Action.ConfirmFail -> {
                // A failed confirmation replaces attemptsLeft with the action's value, so if the
                // action carries 2, the session shows 2 whatever it held before. The entered code
                // is cleared.
                l_2.a(
                    PhoneCall.State.Error(
                        processId = confirm.processId,
                        nextSessionType = confirm.nextSessionType,
                        session = confirm.session.copy(attemptsLeft = action.attemptsLeft),
                        code = "",
                        failure = action.failure
                    )
                ) {
                    f {
                        showState(c())
                    }
                }
            }
            is PhoneCall.Action.TechnicalFail -> {
                // A technical failure goes back to Content with the code cleared and attemptsLeft
                // untouched. The failure reaches the screen only as an effect, not through the
                // state.
                l_2.a(
                    PhoneCall.State.Content(
                        processId = confirm.processId,
                        nextSessionType = confirm.nextSessionType,
                        session = confirm.session,
                        code = ""
                    )
                ) {
                    i {
                        showEffect(PhoneCall.Effect.TechnicalFail(action.failure))
                    }
                    f {
                        showState(c())
                    }
                }
            }
            else -> l_2.b(confirm, source)
        }
    }

    private fun reduceContent(content: PhoneCall.State.Content, action: PhoneCall.Action): l_2 {
        return when (action) {
            is PhoneCall.Action.UpdateCode -> {
                // Only UpdateCode stores the code in Content. CodeChanged here just forwards the
                // code to the interactor.
                l_2.a(content.copy(code = action.code)) {
                    f {
                        showState(c())
                    }
                }
            }
            is PhoneCall.Action.CodeChanged -> {
                l_2.a(content) {
                    f {
                        interactor.codeChanged(content.session, action.code)
                    }
                    f(source)
                }
            }
            is PhoneCall.Action.ConfirmCode -> {
                // The code is kept in Confirm and sent in the same step, so a later ConfirmFail or
                // TechnicalFail can clear it.
                l_2.a(
                    PhoneCall.State.Confirm(
                        processId = content.processId,
                        nextSessionType = content.nextSessionType,
                        session = content.session,
                        code = action.code
                    )
                ) {
                    f {
                        showState(c())
                    }
                    f {
                        interactor.confirmSession(content.session.id, action.code)
                    }
                }
            }
            is PhoneCall.Action.NextAvailableSession -> {
                // The state is kept here. The screen opens only when ForwardToNextAvailableSession
                // arrives.
                l_2.a(content) {
                    f {
                        interactor.nextAvailableSession(content.processId, content.nextSessionType)
                    }
                    f(source)
                }
            }
            is PhoneCall.Action.RestartSession -> {
                l_2.a(
                    PhoneCall.State.Init(
                        processId = content.processId,
                        nextSessionType = content.nextSessionType
                    )
                ) {
                    f {
                        showState(c())
                    }
                    f {
                        interactor.startSession(content.processId)
                    }
                }
            }
            is PhoneCall.Action.ForwardToNextAvailableSession -> {
                l_2.a(content) {
                    i {
                        showEffect(PhoneCall.Effect.OpenNextSession(content.nextSessionType))
                    }
                    f(source)
                }
            }
            else -> l_2.b(content, source)
        }
    }

    /**
     * ConfirmCode has no branch here, so a code cannot be confirmed from Error until it is
     * changed.
     */
    private fun reduceError(error: PhoneCall.State.Error, action: PhoneCall.Action): l_2 {
        return when (action) {
            is PhoneCall.Action.CodeChanged -> {
                // Editing the code leaves Error and drops the failure. The new code is stored,
                // unlike CodeChanged in Content.
                l_2.a(
                    PhoneCall.State.Content(
                        processId = error.processId,
                        nextSessionType = error.nextSessionType,
                        code = action.code,
                        session = error.session
                    )
                ) {
                    f {
                        showState(c())
                    }
                    f {
                        interactor.codeChanged(error.session, action.code)
                    }
                }
            }
            is PhoneCall.Action.RestartSession -> {
                // The same restart as from Content and InitialError: the process id and next
                // session type are kept, and the session is started again.
                l_2.a(
                    PhoneCall.State.Init(
                        processId = error.processId,
                        nextSessionType = error.nextSessionType
                    )
                ) {
                    f {
                        showState(c())
                    }
                    f { interactor.startSession(error.processId) }
                }
            }
            is PhoneCall.Action.NextAvailableSession -> {
                l_2.a(error) {
                    f {
                        interactor.nextAvailableSession(error.processId, error.nextSessionType)
                    }
                    f(source)
                }
            }
            is PhoneCall.Action.ForwardToNextAvailableSession -> {
                l_2.a(error) {
                    i {
                        showEffect(PhoneCall.Effect.OpenNextSession(error.nextSessionType))
                    }
                    f(source)
                }
            }
            else -> l_2.b(error, source)
        }
    }
}
