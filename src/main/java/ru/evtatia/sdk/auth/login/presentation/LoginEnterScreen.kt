/*
 * Renders the login-entry screen as a Scaffold with a back top bar, a snackbar host and a body
 * chosen from the view state. Notices from the channel go to observe together with a consumer that
 * shows each one through a notice service, which is bound to the same remembered SnackbarHostState
 * that NoticeViews displays. When the user edits the field, the text is kept in local state and
 * also forwarded through onLoginChanged. The button's enabled and loading flags come only from the
 * incoming content, so the caller must send updated content back for the button to react.
 */
package ru.evtatia.sdk.auth.login.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import buttons.PrimaryButton
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.ScreenBackgroundColor
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.MojitoTheme

/**
 * Declared on ColumnScope so that weight(1f) is available. The scrolling input area takes the
 * spare height, which keeps the button pinned at the bottom of the parent column.
 */
@Composable
fun ColumnScope.ContentState(
    content: LoginEnterContent,
    onLoginChanged: (String) -> Unit,
    onActionClick: () -> Unit
) {
    // Remembered without a key, so the field keeps its first content.login even if the caller
    // later sends a different login. For example, if content arrives with login "" and the user
    // types "a", the field shows "a" at once, but the button stays disabled until content with
    // login "a" comes back.
    val loginState = remember { mutableStateOf(content.login) }
    Column(
        modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Disabled while content.isLoading is true, so the login cannot change during a pending
        // action. The field uses an email keyboard and a single line.
        TextInputView(
            modifier = Modifier
                .padding(
                    start = MojitoTheme.dimens.contentPadding,
                    end = MojitoTheme.dimens.contentPadding
                ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email
            ),
            value = loginState.value,
            isEnabled = !content.isLoading,
            onValueChange = {
                loginState.value = it
                onLoginChanged(it)
            },
            label = stringResource(id = R.string.auth_login_enter_input_label),
            singleLine = true
        )
    }
    // The action button stays below the scrollable area
    PrimaryButton(
        modifier = Modifier
            .padding(
                start = MojitoTheme.dimens.contentPadding,
                top = MojitoTheme.dimens.sectionPadding,
                end = MojitoTheme.dimens.contentPadding,
                bottom = MojitoTheme.dimens.contentPadding
            )
            .fillMaxWidth(),
        text = stringResource(id = R.string.auth_login_enter_action_text),
        isEnabled = content.login.isNotEmpty(),
        isLoading = content.isLoading,
        onClick = onActionClick
    )
}

@Composable
fun LoginEnterScreen(
    state: LoginEnterViewState,
    notices: ReceiveChannel<Notice>,
    onBack: () -> Unit,
    onLoginChanged: (String) -> Unit,
    onActionClick: () -> Unit
) {
    // Remembered so the same host state survives recomposition. Both the notice service and
    // NoticeViews rely on this one instance.
    val snackbarState = remember { SnackbarHostState() }
    val snackbarNoticeService = rememberNoticeService(snackbarState)
    // Keyed on the service, so observe gets the same lambda across recompositions unless the
    // service itself changes.
    val noticesConsumer: suspend (Notice) -> Unit = remember(snackbarNoticeService) {
        { notice -> snackbarNoticeService.show(notice) }
    }
    observe(notices, noticesConsumer)

    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = { LoginEnterTopBar(onBack = onBack) },
        snackbarHost = {
            NoticeViews(
                snackbarHostState = snackbarState,
                noticeService = snackbarNoticeService
            )
        },
        backgroundColor = ScreenBackgroundColor(),
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only LoginEnterContent renders the form. For LoginEnterOther the column stays
                // empty under the top bar.
                when (state) {
                    is LoginEnterContent -> {
                        ContentState(
                            content = state,
                            onLoginChanged = onLoginChanged,
                            onActionClick = onActionClick
                        )
                    }
                    is LoginEnterOther -> {
                        // other state
                    }
                }
            }
        }
    )
}
