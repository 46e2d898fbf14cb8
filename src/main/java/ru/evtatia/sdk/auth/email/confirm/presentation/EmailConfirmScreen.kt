/*
 * Renders the email confirmation step: a top bar, a form for the emailed code with a resend timer,
 * and a confirm button, all driven by an EmailConfirmState and its data. EmailConfirmScreen builds
 * a Scaffold whose snackbar shows notices read from a channel, then passes state.data and the
 * flags to ContentState, which assembles the form from the smaller private composables. The screen
 * holds no business logic: each user action goes back through the callback parameters, and only
 * the typed code and the offers checkbox keep local Compose state. Which pieces appear depends on
 * the product type, the process type and remote config, with string resources used where remote
 * text is null.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role

import kotlinx.coroutines.channels.ReceiveChannel

import detailview.ItemVectorFadeDetailView

import topbar.TopBar

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.acceptTerms.presentation.TextColors
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.ui.compose.LoadingOverlay
import ru.evtatia.sdk.auth.ui.compose.RetryButton
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe

import theme.AppTheme

import buttons.LinkButton
import buttons.PrimaryButton

import checkboxes.CheckboxText

/**
 * Stateless entry point: the caller owns the state and receives events through the lambdas.
 * isEnabled reaches ContentState as showForgot, so it only gates the forgot link; enabling of the
 * inputs comes from data.isLoading instead.
 */
@Composable
internal fun EmailConfirmScreen(
    state: EmailConfirmState,
    notices: ReceiveChannel<Notice>,
    isEnabled: Boolean,
    remoteConfig: RemoteConfig?,
    processType: ProcessType,
    productType: Config.ProductType,
    onAnotherEmail: () -> Unit,
    onCodeChanged: (String) -> Unit,
    onOffersChecked: (Boolean) -> Unit,
    onReload: () -> Unit,
    onConfirm: () -> Unit,
    onHelp: () -> Unit,
    onForgot: () -> Unit,
    onBack: () -> Unit
) {
    // Remembered so that the notice service and the SnackbarHost below keep sharing one host state
    // across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)
    // Each Notice received from the channel is handed to the notice service, which shows it
    // through the same snackbar host state the Scaffold displays.
    notices.observe { noticeService.show(it) }
    Scaffold(
        modifier = Modifier
            .safeDrawingPadding(),
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        topBar = {
            TopBar(
                state = state,
                productType = productType,
                onBack = onBack,
                onHelpClicked = onHelp
            )
        },
        backgroundColor = AppTheme.colors.bg.primary.value,
        content = {
            ContentState(
                data = state.data,
                showForgot = isEnabled,
                remoteConfig = remoteConfig,
                processType = processType,
                productType = productType,
                onAnotherEmail = onAnotherEmail,
                onOffersChecked = onOffersChecked,
                onCodeChanged = onCodeChanged,
                onReload = onReload,
                onConfirm = onConfirm,
                onForgot = onForgot
            )
        }
    )
}

/**
 * Screen-specific wrapper; the inner TopBar call passes title and actions, so it resolves to the
 * imported topbar.TopBar overload rather than recursing into this function.
 */
@Composable
internal fun TopBar(
    state: EmailConfirmState,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onHelpClicked: () -> Unit
) {
    // The title is always empty. The help action appears only for EVTATIA while the state is
    // ShowHelp or ShowForgot.
    TopBar(
        title = "",
        onBack = onBack,
        actions = {
            val helpButtonDisplayed = productType == Config.ProductType.EVTATIA &&
                    (state is EmailConfirmState.ShowHelp || state is EmailConfirmState.ShowForgot)

            if (helpButtonDisplayed) {
                // Clicking only invokes onHelpClicked; what help means is decided by the caller.
                ToolbarTextButton(
                    modifier = Modifier.padding(AppTheme.dimens.zero),
                    title = stringResource(id = R.string.auth_email_confirm_help),
                    onClick = onHelpClicked
                )
            }
        }
    )
}

/**
 * Visibility depends on product and process. For WEBBANKIR outside password recovery, the email
 * info block and the offers checkbox appear. For other products in CHANGE_EMAIL with showForgot
 * true, the forgot link appears. Example: WEBBANKIR with CHANGE_EMAIL shows email info and the
 * checkbox but no forgot link, while EVTATIA with CHANGE_EMAIL and showForgot true shows only the
 * link.
 */
@Composable
private fun ContentState(
    data: EmailConfirmData,
    showForgot: Boolean,
    remoteConfig: RemoteConfig?,
    processType: ProcessType,
    productType: Config.ProductType,
    onAnotherEmail: () -> Unit,
    onOffersChecked: (Boolean) -> Unit,
    onCodeChanged: (String) -> Unit,
    onReload: () -> Unit,
    onConfirm: () -> Unit,
    onForgot: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            Column(
                content = {
                    TitleText(
                        remoteConfig = remoteConfig
                    )

                    if (productType == Config.ProductType.WEBBANKIR && processType != ProcessType.PASSWORD_RECOVERY) {
                        // Receives both data and data.email; the email parameter is what is
                        // displayed, and data is read only for its loading flag.
                        EmailInfo(
                            data = data,
                            remoteConfig = remoteConfig,
                            email = data.email,
                            onAnotherEmail = onAnotherEmail
                        )
                    }

                    InputView(
                        code = data.code,
                        processType = processType,
                        remoteConfig = remoteConfig,
                        email = data.email,
                        error = data.error,
                        isEnabled = data.isLoading.not(),
                        onCodeChanged = onCodeChanged
                    )
                    RetryButton(
                        modifier = Modifier.padding(
                            start = AppTheme.dimens.spacingL,
                            top = AppTheme.dimens.spacingM,
                            end = AppTheme.dimens.spacingL
                        ),
                        actionTextResId = R.string.auth_email_confirm_retry_action_text,
                        timerTextResId = R.string.auth_email_confirm_retry_timer_text,
                        nextAvailableFrom = data.resendTimer,
                        enabled = data.isLoading.not(),
                        onRetry = onReload
                    )
                    if (productType != Config.ProductType.WEBBANKIR && processType == ProcessType.CHANGE_EMAIL && showForgot) {
                        // PASSWORD_RECOVERY and every process other than CHANGE_EMAIL never show
                        // this link, whatever showForgot is.
                        LinkButton(
                            text = stringResource(id = R.string.auth_email_confirm_forgot),
                            modifier = Modifier.padding(
                                start = AppTheme.dimens.spacingL,
                                top = AppTheme.dimens.spacingM,
                                end = AppTheme.dimens.spacingL
                            ),
                            onClick = onForgot
                        )
                    }
                    if (productType == Config.ProductType.WEBBANKIR && processType != ProcessType.PASSWORD_RECOVERY) {
                        // Offers consent starts checked
                        val offersChecked = remember { mutableStateOf(true) }
                        // The checkbox keeps its own remembered value, starting at true, and
                        // ignores the value passed to onCheckedChange, flipping its own state
                        // instead. onOffersChecked fires only after a tap, so the caller is never
                        // told about the initial true; the first tap reports false. The title
                        // falls back to empty text when remoteConfig or its field is null.
                        CheckboxText(
                            text = remoteConfig?.emailConfirmOffersTitle.orEmpty(),
                            modifier = Modifier.padding(top = AppTheme.dimens.spacingL),
                            checked = offersChecked.value,
                            isEnabled = !data.isLoading,
                            textStyle = AppTheme.typography.caption,
                            onCheckedChange = {
                                offersChecked.value = !offersChecked.value
                                onOffersChecked(offersChecked.value)
                            }
                        )
                    }
                }
            )
            ConfirmButton(
                isConfirmEnabled = data.isConfirmEnabled,
                isLoading = data.isLoading,
                onConfirm = onConfirm
            )
        }
    )
    // Emitted after the column and driven by the same isLoading flag that disables code input,
    // resend, the checkbox and the other-email link while a request runs.
    LoadingOverlay(isVisible = data.isLoading)
}

/**
 * Shows the remote description, the address being confirmed, and a tappable text for switching to
 * another email; both remote texts become empty when remoteConfig is null.
 */
@Composable
private fun EmailInfo(
    data: EmailConfirmData,
    remoteConfig: RemoteConfig?,
    email: String,
    onAnotherEmail: () -> Unit
) {
    Text(
        text = remoteConfig?.emailConfirmScreenDescription.orEmpty(),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AppTheme.dimens.spacingS)
            .padding(horizontal = AppTheme.dimens.spacingM),
        color = TextColors.color(AppTheme),
        style = AppTheme.typography.body
    )
    // Displays the email with a contact icon; it has no click handler here.
    ItemVectorFadeDetailView(
        text = email,
        startImage = painterResource(id = R.drawable.ic_contact_l),
    )

    // Tapping calls onAnotherEmail; the click is disabled while data.isLoading is true.
    Text(
        modifier = Modifier
            .padding(
                start = AppTheme.dimens.spacingM,
                top = AppTheme.dimens.spacingL,
                end = AppTheme.dimens.spacingM
            )
            .clickable(
                enabled = !data.isLoading,
                role = Role.Button,
                onClick = onAnotherEmail
            ),
        text = remoteConfig?.emailConfirmScreenOtherEmailTitle.orEmpty(),
        color = AppTheme.colors.text.secondary.value,
        style = AppTheme.typography.button
    )
}

/**
 * Declared on ColumnScope because Modifier.weight is only available inside a Column's scope.
 * isLoading and isConfirmEnabled are passed separately, so the button can show progress and be
 * disabled independently of each other.
 */
@Composable
private fun ColumnScope.ConfirmButton(
    isConfirmEnabled: Boolean,
    isLoading: Boolean,
    onConfirm: () -> Unit
) {
    Spacer(modifier = Modifier.weight(1f))
    PrimaryButton(
        text = stringResource(id = R.string.auth_email_confirm_action_text),
        modifier = Modifier
            .fillMaxWidth()
            .padding(all = AppTheme.dimens.spacingM),
        isLoading = isLoading,
        isEnabled = isConfirmEnabled,
        onClick = onConfirm
    )
}

@Composable
private fun InputView(
    code: String,
    processType: ProcessType,
    remoteConfig: RemoteConfig?,
    email: String,
    error: String,
    isEnabled: Boolean,
    onCodeChanged: (String) -> Unit
) {
    // Seeded from code only on first composition; remember has no key, so later changes to
    // data.code coming from the state do not replace what is in the field. Each keystroke updates
    // this local value first, then reports it through onCodeChanged.
    var inputValue by remember { mutableStateOf(code) }

    TextInputView(
        modifier = Modifier
            .padding(top = AppTheme.dimens.spacingS)
            .padding(horizontal = AppTheme.dimens.spacingM),
        value = inputValue,
        onValueChange = {
            inputValue = it
            onCodeChanged(it)
        },
        label = when (processType) {
            // Password recovery always uses the resource label formatted with the email, ignoring
            // remote config; other processes prefer emailConfirmLabel and fall back to that same
            // resource only when remoteConfig or its label is null.
            ProcessType.PASSWORD_RECOVERY -> stringResource(id = R.string.auth_email_confirm_label, email)
            else -> remoteConfig?.emailConfirmLabel ?: stringResource(id = R.string.auth_email_confirm_label, email)
        },
        isEnabled = isEnabled,
        errorMessage = error
    )
}

@Composable
private fun TitleText(remoteConfig: RemoteConfig?) {
    // The resource title is used only when remoteConfig is null or its emailConfirmScreenTitle is
    // null.
    val titleText = remoteConfig?.emailConfirmScreenTitle
        ?: stringResource(id = R.string.auth_email_confirm_screen_title)

    Text(
        text = titleText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.dimens.spacingM),
        style = AppTheme.typography.title
    )
}
