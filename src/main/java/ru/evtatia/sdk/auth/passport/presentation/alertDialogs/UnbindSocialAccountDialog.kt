/*
 * Asks the user to confirm unbinding a social account, showing a caller-supplied title over a
 * fixed message and action labels from resources.
 */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dialog.AlertDialog
import ru.evtatia.sdk.auth.R

@Composable
fun UnbindSocialAccountDialog(
    title: String,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // The title comes from the caller rather than a resource, and positiveFirst is set to true
    // here, which none of the other dialogs pass.
    AlertDialog(
        title = title,
        message = stringResource(R.string.auth_unbind_social_account_dialog_message),
        positiveText = stringResource(R.string.auth_unbind_social_account_dialog_action_positive),
        neutralText = stringResource(R.string.auth_unbind_social_account_dialog_action_negative),
        positiveFirst = true,
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest
    )
}
