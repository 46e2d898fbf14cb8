/*
 * Asks the user to confirm a password change, building an AlertDialog from string resources for
 * the title, text and accept and decline labels.
 */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dialog.AlertDialog
import ru.evtatia.sdk.auth.R

@Composable
fun ChangePasswordConfirmDialog(
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Only onPositiveClick and onDismissRequest are forwarded, so the neutral decline button has
    // no handler distinct from these.
    AlertDialog(
        title = stringResource(R.string.auth_change_password_confirmation_dialog_title),
        message = stringResource(R.string.auth_change_password_confirmation_dialog_text),
        positiveText = stringResource(R.string.auth_change_password_confirmation_dialog_accept),
        neutralText = stringResource(R.string.auth_change_password_confirmation_dialog_decline),
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest
    )
}
