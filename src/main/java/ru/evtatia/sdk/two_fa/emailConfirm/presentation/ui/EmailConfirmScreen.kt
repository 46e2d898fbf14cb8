/*
 * Draws an email code confirmation screen whose content and actions come entirely from the caller.
 * EmailConfirmScreen collects notices from a channel and shows each one through a snackbar-backed
 * notice service, then lays out a top bar and, only for the EmailConfirmContent state, a form. The
 * private composables build that form from the content: a title, a description naming the email,
 * the code field, a resend control and a confirm button. Every user action goes out through a
 * callback. The only state held here is the snackbar host, the notice effect and the typed code,
 * and a loading state disables the field and resend.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import buttons.ActionButton
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.two_fa.R
import ru.evtatia.sdk.two_fa.utils.ResendCode
import theme.AppTheme
import toolbar.TopBarView

@Composable
fun EmailConfirmScreen(
    state: EmailConfirmScreenState,
    notices: Channel<Notice>,
    onCodeChanged: (String) -> Unit,
    onCodeResend: () -> Unit,
    onConfirm: () -> Unit,
    onHelp: () -> Unit,
    onBack: () -> Unit
) {
    val snackScaffoldState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackScaffoldState)
    // Keyed on noticeService, so the same lambda instance is handed to observe on every
    // recomposition and a new one is made only when the service changes.
    val noticeEffect = remember<suspend (Notice) -> Unit>(noticeService) {
        { notice -> noticeService.show(notice) }
    }
    // Each Notice received from the channel is passed to noticeEffect, which asks the notice
    // service to show it in the snackbar host created above.
    notices.observe(noticeEffect)
    Scaffold(
        topBar = {
            TopBar(state, onBack, onHelp)
        },
        snackbarHost = {
            if (snackScaffoldState.currentSnackbarData != null) {
                // Notice views are composed only while the snackbar host has current data;
                // otherwise the host slot draws nothing.
                NoticeViews(it, noticeService)
            }
        },
        backgroundColor = AppTheme.colors.uiContent.background,
        modifier = Modifier.safeDrawingPadding()
    ) {
        // Only the content state has a form to show
        if (state is EmailConfirmContent) {
            // Any other state gets the top bar and background but an empty body.
            ContentState(state, onCodeChanged, onCodeResend, onConfirm)
        }
    }
}

/**
 * Reads showHelp from the base state type, so the help action can appear even when no form is
 * shown.
 */
@Composable
private fun TopBar(
    screenState: EmailConfirmScreenState,
    onBack: () -> Unit,
    onHelp: () -> Unit
) {
    // The title is always blank, and the help icon has no content description.
    TopBarView(
        title = "",
        onBack = onBack,
        actions = {
            if (screenState.showHelp) {
                IconButton(onClick = onHelp) {
                    Icon(Icons.Filled.Info, contentDescription = null)
                }
            }
        }
    )
}

@Composable
private fun ContentState(
    content: EmailConfirmContent,
    onCodeChanged: (String) -> Unit,
    onCodeResend: () -> Unit,
    onConfirm: () -> Unit
) {
    // The whole form scrolls vertically. SpaceBetween separates the upper group of texts and
    // controls from the confirm button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleText()
            DescriptionText(content.email)
            // The field is enabled exactly when the content is not loading, the same rule the
            // resend control uses.
            InputView(content.code, content.errorMessage, !content.isLoading, onCodeChanged)
            // The countdown comes from content.resendTimer, and onCodeResend is invoked only
            // through this control.
            ResendCode(
                modifier = Modifier.padding(horizontal = AppTheme.indents.xxLarge),
                titleButton = R.string.two_fa_email_confirm_retry_action_text,
                titleTimer = R.string.two_fa_email_confirm_retry_timer_text,
                time = content.resendTimer,
                isEnabled = !content.isLoading,
                onResend = onCodeResend

            )
        }
        // Enablement and loading are passed separately, so the button can show progress while its
        // enabled flag still follows isConfirmEnabled.
        ConfirmButton(content.isConfirmEnabled, content.isLoading, { onConfirm() })
    }
}

@Composable
private fun TitleText() {
    Text(
        text = stringResource(id = R.string.two_fa_email_confirm_title),
        style = AppTheme.typography.headlineSmall,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.indents.l)
            .testTag("EmailConfirmTestTags.titleText")
    )
}

@Composable
private fun DescriptionText(email: String) {
    // The email is passed as the format argument of the description string resource.
    Text(
        text = stringResource(id = R.string.two_fa_email_confirm_description, email),
        style = AppTheme.typography.bodyMedium,
        color = AppTheme.colors.textSecondary.color,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = AppTheme.indents.m).padding(horizontal = AppTheme.indents.l)
            .testTag("EmailConfirmTestTags.descriptionText")
    )
}

@Composable
private fun InputView(
    code: String,
    errorMessage: String,
    isEnabled: Boolean,
    onCodeChanged: (String) -> Unit
) {
    // The field keeps its own copy of the text, seeded from code on first composition only,
    // because remember has no key here.
    var inputCode by remember { mutableStateOf(code) }
    TextInputView(
        value = inputCode,
        onValueChange = {
            inputCode = it
            onCodeChanged(it)
        },
        modifier = Modifier
            .padding(top = AppTheme.indents.m).padding(horizontal = AppTheme.indents.l)
            .testTag("EmailConfirmTestTags.emailCodeInput"),
        label = stringResource(id = R.string.two_fa_email_confirm_input_label),
        errorMessage = errorMessage,
        isEnabled = isEnabled,
        singleLine = true
    )
}

@Composable
private fun ConfirmButton(isEnabled: Boolean, isLoading: Boolean, onConfirm: () -> Unit) {
    ActionButton(
        text = stringResource(id = R.string.two_fa_email_confirm_confirm_text),
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppTheme.indents.l)
            .testTag("EmailConfirmTestTags.nextButton"),
        isLoading = isLoading,
        isEnabled = isEnabled,
        onClick = onConfirm
    )
}
