/*
 * Shows the phone call step: it starts a session, renders it through the shared CodeStep layout,
 * and turns input and button taps into actions. Confirmation has no button; it starts when the
 * interactor sees a full-length code. Effects end the step through onConfirmSuccess, switch to
 * another session type through onProceed, or set a local notice shown under the input.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.R
import ru.evtatia.sdk.two_fa.domain.SessionPhoneCall
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall.Action
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall.Effect
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall.State
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallAnalytics
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallReducer
import ru.evtatia.sdk.two_fa.utils.CodeStep
import ru.evtatia.sdk.two_fa.utils.CodeStepState
import ru.evtatia.sdk.two_fa.utils.ResourceMapper
import ru.evtatia.sdk.two_fa.utils.confirmViewModel

/**
 * Starts a phone call session; the code is confirmed as soon as it is complete. [sessionOptions]
 * is the session type to go on with instead, handed to [onProceed].
 */
@Composable
internal fun PhoneCallScreen(
    config: Config,
    interactor: PhoneCallInteractor,
    resourceMapper: ResourceMapper,
    sessionOptions: SessionType,
    analytics: PhoneCallAnalytics?,
    onBackClick: () -> Unit,
    onHelpClick: () -> Unit,
    onProceed: (SessionType?) -> Unit,
    onConfirmSuccess: () -> Unit,
) {
    // viewModel is keyed by "PhoneCall", so recompositions get the same instance. The factory,
    // which shows Init and starts the session through the interactor, runs only when the store has
    // no instance under that key.
    val viewModel = confirmViewModel<State, Action, Effect>("PhoneCall", State.Init(config.processId, sessionOptions), { interactor.startSession(config.processId) }) {
        PhoneCallReducer(showState, showEffect, source, interactor, analytics)
    }
    // The value is null until the first state arrives, and the else branch then draws an empty
    // non-form screen without a retry.
    val state by viewModel.states.observeAsState<State, State?>(null) { it }
    // The notice is set by TechnicalFail effects and cleared on each keystroke. It is not saved
    // across recreation.
    var notice by remember { mutableStateOf("") }
    viewModel.effects.observe { effect ->
        when (effect) {
            Effect.ConfirmSuccess -> onConfirmSuccess()
            is Effect.TechnicalFail -> notice = resourceMapper.failureMessage(effect.failure)
            is Effect.OpenNextSession -> onProceed(effect.sessionType)
        }
    }
    // The description is formatted with the session's phone and code length. The countdown for
    // calling again comes from nextAvailableFrom.
    @Composable
    fun form(session: SessionPhoneCall, code: String, message: String, loading: Boolean = false) = CodeStepState(
        true, stringResource(R.string.two_fa_phone_call_description, session.phone, session.codeLength), code, message,
        loading = loading, resendAt = session.nextAvailableFrom,
    )
    // Content shows the local notice, Confirm blanks the message and locks the input, and Error
    // shows the failure's own text. Only InitialError offers a retry, which restarts the session.
    val step = when (val s = state) {
        is State.Content -> form(s.session, s.code, notice)
        is State.Confirm -> form(s.session, s.code, "", loading = true)
        is State.Error -> form(s.session, s.code, resourceMapper.failureMessage(s.failure))
        is State.InitialError -> CodeStepState(false, message = resourceMapper.failureMessage(s.failure),
            onRetry = { viewModel.handleAction(Action.RestartSession) })
        else -> CodeStepState(false)
    }
    // No onConfirm is passed, so CodeStep draws no confirm button. onHelp is always set, so the
    // help icon is always shown.
    CodeStep(
        title = stringResource(R.string.two_fa_phone_call_title),
        state = step,
        onBack = onBackClick,
        onHelp = onHelpClick,
        onCodeChanged = { notice = ""; viewModel.handleAction(Action.CodeChanged(it)) },
        onResend = { viewModel.handleAction(Action.RestartSession) },
    ) {
        // The fallback button shows only once a session exists and no check is running, so it is
        // hidden in Init, InitialError and Confirm.
        if (state is State.Content || state is State.Error) {
            TextButton(onClick = { viewModel.handleAction(Action.NextAvailableSession) }) {
                Text(stringResource(R.string.two_fa_phone_call_next_session))
            }
        }
    }
}
