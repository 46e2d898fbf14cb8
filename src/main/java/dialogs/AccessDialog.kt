/*
 * Shows a Material alert dialog in the app theme with a title, a message and two text buttons
 * whose clicks go straight to the caller's callbacks.
 */
package dialogs

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import theme.AppTheme

/** Asks the user to grant or refuse access: negative and positive actions, each with its click. */
@Composable
fun AccessDialog(
    title: String,
    message: String,
    negativeAction: String,
    positiveAction: String,
    dismissOnBackPress: Boolean,
    onNegativeClick: () -> Unit,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // Neither button closes the dialog, which stays up while it is composed, so the caller must
    // stop showing it; the back key reaches onDismissRequest only when dismissOnBackPress is true.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title, style = AppTheme.typography.title) },
        text = { Text(message, style = AppTheme.typography.body) },
        dismissButton = { TextButton(onClick = onNegativeClick) { Text(negativeAction) } },
        confirmButton = { TextButton(onClick = onPositiveClick) { Text(positiveAction) } },
        properties = DialogProperties(dismissOnBackPress = dismissOnBackPress),
    )
}
