/*
 * Draws the screen shared by the code steps from a CodeStepState. When form is true it shows a
 * description, a code input, a resend timer, optional extra content and an optional confirm
 * button; when it is false it shows only an error message and an optional retry. The screens build
 * the state from their own step states and pass callbacks. CodeStep only forwards user input to
 * them, keeping just the input text and the resend countdown.
 */
package ru.evtatia.sdk.two_fa.utils

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import buttons.ActionButton
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.two_fa.R
import theme.AppTheme
import toolbar.TopBarView

/** What a code step shows: a form once its session is there, else only [message] and a retry. */
internal class CodeStepState(
    val form: Boolean,
    val description: String = "",
    val code: String = "",
    val message: String = "",
    val loading: Boolean = false,
    val confirmEnabled: Boolean = false,
    val resendAt: LocalDateTime? = null,
    val onRetry: (() -> Unit)? = null,
)

/** The layout shared by the SMS, phone call and entry steps. */
@Composable
internal fun CodeStep(
    title: String,
    state: CodeStepState,
    onBack: () -> Unit,
    onHelp: (() -> Unit)? = null,
    onCodeChanged: (String) -> Unit = {},
    onConfirm: (() -> Unit)? = null,
    onResend: () -> Unit = {},
    extra: @Composable () -> Unit = {},
) {
    // The help icon appears only when onHelp is non-null, which lets a screen hide it per state.
    Scaffold(
        topBar = {
            TopBarView(title = title, onBack = onBack, actions = {
                if (onHelp != null) IconButton(onClick = onHelp) { Icon(Icons.Filled.Info, contentDescription = "Help") }
            })
        },
        backgroundColor = AppTheme.colors.uiContent.background,
    ) { padding ->
        Column(Modifier.padding(padding).padding(AppTheme.indents.l).fillMaxSize()) {
            // form is false before a session exists, so the input and timer are never drawn
            // without session data.
            if (state.form) {
                Text(state.description, style = AppTheme.typography.bodyMedium)
                // Seeded from the state whenever it clears or restores the code; typing is reported.
                var input by remember(state.code) { mutableStateOf(state.code) }
                // The local text is updated before the callback so the field shows the keystroke
                // at once. The input is disabled while loading, so the code cannot change during a
                // check.
                TextInputView(
                    value = input,
                    onValueChange = { input = it; onCodeChanged(it) },
                    label = stringResource(R.string.two_fa_email_confirm_input_label),
                    errorMessage = state.message,
                    isEnabled = !state.loading,
                    singleLine = true,
                )
                // secondsUntil counts down to resendAt in UTC. A null or past moment gives 0, so
                // the resend button shows at once; it is disabled while loading.
                ResendCode(
                    titleButton = R.string.two_fa_email_confirm_retry_action_text,
                    titleTimer = R.string.two_fa_email_confirm_retry_timer_text,
                    time = secondsUntil(state.resendAt),
                    isEnabled = !state.loading,
                    onResend = onResend,
                )
                // Extra content sits between the timer and the confirm button; the phone call step
                // puts its fallback button here.
                extra()
                // Whether the button can be pressed depends only on confirmEnabled, and loading
                // shows its progress indicator.
                if (onConfirm != null) ActionButton(
                    text = stringResource(R.string.two_fa_email_confirm_confirm_text),
                    modifier = Modifier.fillMaxWidth(),
                    isLoading = state.loading,
                    isEnabled = state.confirmEnabled,
                    onClick = onConfirm,
                )
            } else {
                Text(state.message, color = MaterialTheme.colors.error)
                // Without onRetry only the message is shown, as for the null state before the
                // first emission.
                state.onRetry?.let { ActionButton(text = stringResource(R.string.two_fa_retry), onClick = it) }
            }
        }
    }
}
