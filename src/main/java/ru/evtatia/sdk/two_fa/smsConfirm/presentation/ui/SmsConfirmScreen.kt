/*
 * Shows the SMS code step: it starts an SMS session for the config's process and renders it
 * through the shared CodeStep layout. The code is confirmed with the confirm button once it
 * reaches full length. Effects finish the step, open help for the SMS type, or set a local notice
 * that the next keystroke clears.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.presentation.ui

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
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.Action
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.Effect
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm.State
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmAnalytics
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmBusinessLogic
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.utils.CodeStep
import ru.evtatia.sdk.two_fa.utils.CodeStepState
import ru.evtatia.sdk.two_fa.utils.ResourceMapper
import ru.evtatia.sdk.two_fa.utils.confirmViewModel

/** Starts an SMS session for the config's process and confirms the code that the user types. */
@Composable
internal fun SmsConfirmScreen(
    config: Config,
    smsConfirmInteractor: SmsConfirmInteractor,
    resourceMapper: ResourceMapper,
    analytics: SmsConfirmAnalytics?,
    onConfirmClosed: () -> Unit,
    onConfirmSuccess: () -> Unit,
    onHelpClicked: (SessionType) -> Unit,
) {
    // The view model is keyed by "SmsConfirm". Its factory shows Init and starts the session only
    // when no instance exists under that key yet.
    val viewModel = confirmViewModel<State, Action, Effect>("SmsConfirm", State.Init(config.processId), { smsConfirmInteractor.startSession(config.processId) }) {
        SmsConfirmBusinessLogic(showState, showEffect, source, smsConfirmInteractor, analytics)
    }
    // The value is null before the first state, which draws an empty non-form screen without a
    // retry.
    val state by viewModel.states.observeAsState<State, State?>(null) { it }
    var notice by remember { mutableStateOf("") }
    viewModel.effects.observe { effect ->
        when (effect) {
            Effect.ConfirmSuccess -> onConfirmSuccess()
            is Effect.ShowFailure -> notice = resourceMapper.failureMessage(effect.failure)
            Effect.ShowHelp -> onHelpClicked(SessionType.SMS)
        }
    }
    // Example: with codeLength 6, "12345" leaves confirm disabled and "123456" enables it. Error
    // never sets confirmEnabled, so the button stays disabled there, and Confirm shows loading
    // with no message.
    val step = when (val s = state) {
        is State.Content -> CodeStepState(true, stringResource(R.string.two_fa_sms_confirm_description, s.session.phone), s.textCode, notice,
            confirmEnabled = s.textCode.length == s.session.codeLength, resendAt = s.session.nextAvailableFrom)
        is State.Confirm -> CodeStepState(true, stringResource(R.string.two_fa_sms_confirm_description, s.session.phone), s.code, loading = true, resendAt = s.session.nextAvailableFrom)
        is State.Error -> CodeStepState(true, stringResource(R.string.two_fa_sms_confirm_description, s.session.phone), s.textCode,
            resourceMapper.failureMessage(s.failure), resendAt = s.session.nextAvailableFrom)
        is State.InitialError -> CodeStepState(false, message = resourceMapper.failureMessage(s.failure),
            onRetry = { viewModel.handleAction(Action.RestartSession) })
        else -> CodeStepState(false)
    }
    // Help and the confirm tap act only in the matching states: takeIf yields null outside Content
    // and Error, which hides the icon, and onConfirm sends the typed code only from Content.
    CodeStep(
        title = stringResource(R.string.two_fa_sms_confirm_title),
        state = step,
        onBack = onConfirmClosed,
        onHelp = { viewModel.handleAction(Action.ShowHelp) }.takeIf { state is State.Content || state is State.Error },
        onCodeChanged = { notice = ""; viewModel.handleAction(Action.CodeChanged(it)) },
        onConfirm = { (state as? State.Content)?.let { viewModel.handleAction(Action.ConfirmCode(it.textCode)) } },
        onResend = { viewModel.handleAction(Action.RestartSession) },
    )
}
