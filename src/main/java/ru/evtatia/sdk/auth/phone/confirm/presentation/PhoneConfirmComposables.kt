/*
 * Builds the phone-code confirmation screen with Jetpack Compose. PhoneConfirmScreen wraps
 * everything in a Scaffold with a top bar, a snackbar host and a body, and PhoneConfirmBody lays
 * out the title, code input, error, description, an optional forgot link and a retry button.
 * Notices from the incoming channel reach the user through a notice service built on the same
 * SnackbarHostState that NoticeViews renders. The top bar and the body share one ScrollState, so
 * the bar gains elevation once the content scrolls. User actions leave only through the callback
 * parameters; nothing here changes the state.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import buttons.LinkButton
import kotlinx.coroutines.channels.ReceiveChannel
import theme.AuthTheme
import ui.topBarWithContent

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.screenBackgroundColor
import ru.evtatia.sdk.auth.acceptTerms.presentation.secondaryTextColor
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.LoadingOverlay
import ru.evtatia.sdk.auth.ui.compose.RetryButton
import ru.evtatia.sdk.guiCompose.views.form.ConfirmCodeInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe

/**
 * Takes the whole screen state, shows the body only when that state is PhoneConfirmContent, and
 * routes back, help, reload, input and forgot actions to the caller's lambdas.
 */
@Composable
internal fun PhoneConfirmScreen(
    state: PhoneConfirmActions,
    notices: ReceiveChannel<Notice>,
    processType: ProcessType,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onReload: () -> Unit,
    onValueChange: (String) -> Unit,
    onHelpClick: () -> Unit,
    onForgot: () -> Unit
) {
    // Remembered so one snackbar state outlives recompositions; the notice service and NoticeViews
    // must both use this same instance, or shown notices would not appear.
    val snackbarState = remember { SnackbarHostState() }
    val service = rememberNoticeService(snackbarState)
    val scrollState = rememberScrollState()

    // derivedStateOf makes readers recompose only when the boolean flips, not on every scrolled
    // pixel: offset 0 gives false, and any offset of 1 or more gives true.
    val isScrolledState = remember { derivedStateOf { scrollState.value > 0 } }

    // Keyed on service, so the handler keeps the same identity across recompositions while the
    // service is unchanged, and is rebuilt if the service changes.
    val showNotice: suspend (Notice) -> Unit = remember(service) { { notice -> service.show(notice) } }
    observe(notices, showNotice)
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            topBarWithContent(
                onNavigationClick = onBack,
                elevated = isScrolledState.value,
                content = { with(PhoneConfirmTopBar(productType, state, onHelpClick)) { invoke() } }
            )
        },
        snackbarHost = { NoticeViews(snackbarState, service) },
        backgroundColor = AuthTheme.screenBackgroundColor(),
        content = {
            if (state is PhoneConfirmContent) {
                // For any state that is not PhoneConfirmContent, the content area stays empty
                // while the top bar still renders from the same state.
                PhoneConfirmBody(
                    scrollState = scrollState,
                    state = state,
                    processType = processType,
                    onValueChange = onValueChange,
                    onReload = onReload,
                    onForgot = onForgot
                )
            }
        }
    )
}

/**
 * Lays out the confirmation form for a loaded content state and draws a loading overlay controlled
 * by isProgress.
 */
@Composable
internal fun PhoneConfirmBody(
    scrollState: ScrollState,
    state: PhoneConfirmContent,
    processType: ProcessType,
    onValueChange: (String) -> Unit,
    onReload: () -> Unit,
    onForgot: () -> Unit,
) {
    // Brings contentPadding and inputTopPadding into scope for the layout below.
    with(AuthTheme.dimens) {
        // The outer column scrolls with the shared scrollState and uses SpaceBetween to separate
        // the top group from the retry button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = contentPadding),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {

                TitleText(text = stringResource(R.string.auth_phone_confirm_title))

                // Input is disabled while a request is in progress, and each edit is forwarded
                // unchanged to onValueChange.
                ConfirmCodeInputView(
                    code = state.confirmCode,
                    modifier = Modifier
                        .padding(top = inputTopPadding)
                        .testTag("PhoneConfirmTestTags.smsCodeInput"),
                    length = state.codeLength,
                    enabled = !state.isProgress,
                    onValueChange = { onValueChange(it) }
                )

                // Shows nothing when failure is null.
                CodeErrorText(state.failure)

                // The description needs the phone number as a format argument, so it is skipped
                // when phone is null.
                state.phone?.let { phone ->
                    DescriptionText(stringResource(R.string.auth_phone_confirm_description, phone))
                }
                // The forgot link appears only for the CHANGE_EMAIL process type; other process
                // types get no forgot action.
                if (processType == ProcessType.CHANGE_EMAIL) {
                    LinkButton(
                        text = stringResource(R.string.auth_phone_confirm_forgot),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(
                                start = contentPadding,
                                top = contentPadding,
                                end = contentPadding
                            )
                            .testTag("PhoneConfirmTestTags.forgotButton"),
                        onClick = onForgot
                    )
                }
            }
            // Disabled during progress; nextAvailableFrom feeds the button's timer text, and
            // onRetry triggers onReload.
            RetryButton(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = contentPadding)
                    .testTag("PhoneConfirmTestTags.resendSmsButton"),
                actionTextResId = R.string.auth_phone_confirm_retry_action_text,
                timerTextResId = R.string.auth_phone_confirm_retry_timer_text,
                nextAvailableFrom = state.nextAvailableFrom,
                enabled = state.isProgress.not(),
                onRetry = onReload
            )
        }
        // Emitted after the column, so it is drawn later than the form; it receives the same
        // isProgress flag that disables the input and the retry button.
        LoadingOverlay(state.isProgress)
    }
}

/**
 * Centred, full-width title in the primary text colour, carrying a test tag so UI tests can find
 * the node.
 */
@Composable
internal fun TitleText(text: String) {
    val theme = AuthTheme
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("PhoneConfirmTestTags.titleText"),
        color = theme.colors.text.primary,
        style = theme.typography.title,
        textAlign = TextAlign.Center
    )
}

/**
 * Secondary-coloured body text, cut to at most two lines with an ellipsis when it is longer.
 */
@Composable
internal fun DescriptionText(text: String) {
    val theme = AuthTheme
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = theme.dimens.descriptionTopPadding)
            .testTag("PhoneConfirmTestTags.descriptionText"),
        color = AuthTheme.secondaryTextColor(),
        style = theme.typography.body,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        textAlign = TextAlign.Center
    )
}

/**
 * Renders error text in the theme's error colour, at most two lines; a null text emits no node, so
 * its top padding takes no space.
 */
@Composable
internal fun CodeErrorText(text: String?) {
    if (text != null) {
        val theme = AuthTheme
        Text(
            text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = theme.dimens.errorTopPadding)
                .testTag("PhoneConfirmTestTags.codeErrorText"),
            color = theme.colors.text.error,
            style = theme.typography.caption,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            textAlign = TextAlign.Center,
        )
    }
}
