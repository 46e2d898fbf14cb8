/*
 * Offers to open a linked social account for a given OAuth provider, putting the provider's
 * localized name into the dialog message. Only the positive action and dismissal are forwarded to
 * the caller.
 */
package ru.evtatia.sdk.auth.passport.presentation.alertDialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dialog.AlertDialog
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

@Composable
fun OpenSocialAccountDialog(
    serviceProvider: OauthServiceProvider,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // SBER, VK and ESIA each map to their own string resource. Any other provider falls to the
    // else branch and gets no localized name.
    val providerName: String = when (serviceProvider) {
        OauthServiceProvider.SBER -> stringResource(R.string.auth_social_account_sber)
        OauthServiceProvider.VK -> stringResource(R.string.auth_social_account_vk)
        OauthServiceProvider.ESIA -> stringResource(R.string.auth_social_account_esia)
        else -> ""
    }

    // The provider name fills the message resource's format argument, and no title is passed. The
    // neutral button is requested centered, unlike in the change-confirmation dialogs.
    AlertDialog(
        message = stringResource(R.string.auth_social_account_dialog_title, providerName),
        positiveText = stringResource(R.string.auth_social_account_dialog_positive_button),
        neutralText = stringResource(R.string.auth_social_account_dialog_negative_button),
        isNeutralCentered = true,
        onPositiveClick = onPositiveClick,
        onDismissRequest = onDismissRequest
    )
}
