/*
 * Provides small Compose pieces shared by the auth screens: an overlay, buttons, a rule row, and
 * dialogs and a sheet that ask whether to leave the process. Only the resend control keeps state,
 * a seconds counter tied to a server time; every other piece just reports choices through its
 * callbacks.
 */
package ru.evtatia.sdk.auth.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.auth.utils.ResourceMapper
import theme.AppTheme
import theme.AuthTheme

/** Dims the screen with a spinner while [isVisible]. */
@Composable
fun LoadingOverlay(isVisible: Boolean) {
    // When false, nothing is composed at all, so no layer remains.
    if (isVisible) {
        // Fills the whole parent with a translucent white layer and centers the spinner.
        Box(Modifier.fillMaxSize().background(Color(0x66FFFFFF)), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    }
}

/** A resend action, shown as a countdown until [nextAvailableFrom]. */
@Composable
fun RetryButton(
    modifier: Modifier = Modifier,
    actionTextResId: Int,
    timerTextResId: Int,
    nextAvailableFrom: OffsetDateTime,
    enabled: Boolean,
    onRetry: () -> Unit,
) {
    // Remembered per target time, so a new nextAvailableFrom restarts the count from a fresh
    // value.
    var secondsLeft by remember(nextAvailableFrom) { mutableLongStateOf(secondsUntil(nextAvailableFrom)) }
    // The effect restarts with the target time too; it stops once the count reaches zero, so no
    // coroutine keeps ticking.
    LaunchedEffect(nextAvailableFrom) {
        while (secondsLeft > 0) {
            delay(1000)
            // Recomputed from the clock rather than decremented, so a late tick cannot make the
            // count drift.
            secondsLeft = secondsUntil(nextAvailableFrom)
        }
    }
    // The count is the format argument of the timer text; at zero the button replaces it, and
    // enabled only matters from then on.
    if (secondsLeft > 0) {
        Text(stringResource(timerTextResId, secondsLeft), modifier, style = AppTheme.typography.caption)
    } else {
        TextButton(onClick = onRetry, modifier = modifier, enabled = enabled) { Text(stringResource(actionTextResId)) }
    }
}

/**
 * Whole seconds, truncated and clamped at zero. A target 2.7 s ahead gives 2 and one already past
 * gives 0, so the button appears once less than a second remains.
 */
private fun secondsUntil(time: OffsetDateTime) = maxOf(0L, Duration.between(OffsetDateTime.now(), time).seconds)

/** The help action of a top bar. */
@Composable
fun HelpButton(onHelpClick: () -> Unit, isVisibilityActive: Boolean) {
    // isVisibilityActive only enables or disables the button; it stays visible either way.
    TextButton(onClick = onHelpClick, enabled = isVisibilityActive) { Text(stringResource(R.string.auth_help)) }
}

/** One password rule, marked as met or not. */
@Composable
fun ValidationRow(text: String, isValid: Boolean, modifier: Modifier = Modifier) {
    Row(modifier) {
        // A met rule gets a check in a fixed color, an unmet one a cross in the theme's error
        // color.
        Text(if (isValid) "✓ " else "✗ ", color = if (isValid) Color(0xFF2E7D32) else AuthTheme.colors.text.error)
        Text(text, style = AppTheme.typography.caption)
    }
}

/** The server refused the code check: leave the process ([onConfirm]) or stay ([onDismiss]). */
@Composable
fun PhoneConfirmErrorDialog(
    resourceMapper: ResourceMapper,
    processType: ProcessType,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) = AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(resourceMapper.processTitle(processType)) },
    text = { Text(stringResource(R.string.auth_phone_confirm_error_dialog_text)) },
    confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text(stringResource(R.string.auth_cancel_process_action)) } },
    dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.auth_stay)) } },
)

/** The number does not fit the process (say, recovery of a password it never had). */
@Composable
fun ProcessTypeDialog(
    resourceMapper: ResourceMapper,
    processType: ProcessType,
    onDecline: () -> Unit,
    onDismiss: () -> Unit,
) = AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(resourceMapper.processTitle(processType)) },
    text = { Text(stringResource(R.string.auth_process_type_dialog_text)) },
    confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.auth_notice_understand)) } },
    dismissButton = { TextButton(onClick = onDecline) { Text(stringResource(R.string.auth_decline)) } },
)

/** Asks whether to leave the process: [onCancelImpl] leaves, [onClose] stays. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CancelProcessBottomSheet(
    utils: AuthUtils,
    processType: ProcessType,
    onCancelImpl: () -> Unit,
    onClose: () -> Unit,
) {
    // Dismissing the sheet counts as staying: it calls onClose.
    ModalBottomSheet(onDismissRequest = onClose) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.auth_cancel_process_title), style = AppTheme.typography.title)
            // Closes the sheet first, then runs onCancelImpl.
            TextButton(onClick = { onClose(); onCancelImpl() }) { Text(stringResource(R.string.auth_cancel_process_action)) }
            TextButton(onClick = onClose) { Text(stringResource(R.string.auth_stay)) }
        }
    }
}
