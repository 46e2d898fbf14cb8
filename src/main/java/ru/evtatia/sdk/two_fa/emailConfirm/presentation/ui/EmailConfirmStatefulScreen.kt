/*
 * Connects the e-mail step's runtime to the stateless screen. It starts a view model from Init
 * whose first command starts a session, maps each runtime state to a screen state, and turns
 * screen events into actions. Effects become callbacks or alert notices. Those notices, and the
 * retry alert for an initial error, go into one channel that the stateless screen reads.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.R
import ru.evtatia.sdk.two_fa.domain.SessionEmail
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm.Action
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm.Effect
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm.State
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmAnalytics
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractor
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmReducer
import ru.evtatia.sdk.two_fa.utils.ResourceMapper
import ru.evtatia.sdk.two_fa.utils.confirmViewModel
import ru.evtatia.sdk.two_fa.utils.secondsUntil

/** Runs the e-mail step for the config's process and shows it through the stateless screen. */
@Composable
internal fun EmailConfirmScreen(
    config: Config,
    emailConfirmInteractor: EmailConfirmInteractor,
    resourceMapper: ResourceMapper,
    analytics: EmailConfirmAnalytics?,
    onHelpClicked: (SessionType) -> Unit,
    onConfirmClosed: () -> Unit,
    onConfirmSuccess: () -> Unit,
) {
    // The reducer receives the runtime's showState, showEffect and source, together with the
    // interactor and the optional analytics hook.
    val viewModel = confirmViewModel<State, Action, Effect>("EmailConfirm", State.Init(config.processId), { emailConfirmInteractor.startSession(config.processId) }) {
        EmailConfirmReducer(showState, showEffect, source, emailConfirmInteractor, analytics)
    }
    // This is null until the runtime posts its first state, and the when below maps null to
    // EmailConfirmLoading.
    val state by viewModel.states.observeAsState<State, State?>(null) { it }
    // Remembered so the channel outlives recompositions. Being unlimited, send never suspends the
    // effect collector or the LaunchedEffect.
    val notices = remember { Channel<Notice>(Channel.UNLIMITED) }
    viewModel.effects.observe { effect ->
        when (effect) {
            Effect.FinishSuccess -> onConfirmSuccess()
            is Effect.ShowFailure -> notices.send(Notice.alert(resourceMapper.failureMessage(effect.failure)))
            Effect.NavigateToHelp -> onHelpClicked(SessionType.EMAIL)
        }
    }
    // stringResource is composable, so it is read here rather than inside LaunchedEffect.
    val retry = stringResource(R.string.two_fa_retry)
    // Keyed on state, so the retry alert is sent each time the state changes to an InitialError.
    // Its retry sends RestartSession.
    LaunchedEffect(state) {
        (state as? State.InitialError)?.let {
            notices.send(Notice.alert(resourceMapper.failureMessage(it.failure), retry) { viewModel.handleAction(Action.RestartSession) })
        }
    }
    // showHelp is !loading, so the help action hides while a code is being confirmed. resendTimer
    // is recomputed from nextAvailableFrom on each call.
    @Composable
    fun content(session: SessionEmail, code: String, error: String = "", loading: Boolean = false, confirm: Boolean = false) =
        EmailConfirmContent(session.email, code, error, loading, secondsUntil(session.nextAvailableFrom), confirm, !loading)
    // For example, Content with enableConfirmAction true enables confirm. Confirm shows loading
    // with confirm off, and Error shows the message with confirm off. Init, InitialError and null
    // all show EmailConfirmLoading. Back calls onConfirmClosed directly, without an action.
    EmailConfirmScreen(
        state = when (val s = state) {
            is State.Content -> content(s.session, s.confirmCode, confirm = s.enableConfirmAction)
            is State.Confirm -> content(s.session, s.confirmCode, loading = true)
            is State.Error -> content(s.session, s.confirmCode, resourceMapper.failureMessage(s.failure))
            else -> EmailConfirmLoading
        },
        notices = notices,
        onCodeChanged = { viewModel.handleAction(Action.CodeChanged(it)) },
        onCodeResend = { viewModel.handleAction(Action.RestartSession) },
        onConfirm = { viewModel.handleAction(Action.ConfirmCode) },
        onHelp = { viewModel.handleAction(Action.ShowHelp) },
        onBack = onConfirmClosed,
    )
}
