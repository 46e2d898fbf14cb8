/*
 * Shows a help page for one session type, with a top bar and an optional action button. Both the
 * top bar's back and the button call onUpNavigation, so either way leads back to the confirmation
 * step. The body text is picked from the session type.
 */
package ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import buttons.ActionButton
import ru.evtatia.sdk.two_fa.R
import ru.evtatia.sdk.two_fa.domain.SessionType
import theme.AppTheme
import toolbar.TopBarView

/** Tells how a code of [sessionType] reaches the user; up navigation returns to the step. */
@Composable
internal fun ConfirmationHelpScreen(
    sessionType: SessionType,
    confirmationHelpActionVisible: Boolean,
    onUpNavigation: () -> Unit,
) {
    // The Scaffold's padding is applied before the theme indent, so the content starts below the
    // top bar.
    Scaffold(
        topBar = { TopBarView(title = stringResource(R.string.two_fa_help_title), onBack = onUpNavigation) },
        backgroundColor = AppTheme.colors.uiContent.background,
    ) { padding ->
        Column(Modifier.padding(padding).padding(AppTheme.indents.l)) {
            Text(
                stringResource(
                    when (sessionType) {
                        // Only EMAIL and PHONE_CALL have their own texts. Every other type falls
                        // to the SMS text in the else branch, so a new SessionType shows SMS help
                        // until it gets its own branch.
                        SessionType.EMAIL -> R.string.two_fa_help_email
                        SessionType.PHONE_CALL -> R.string.two_fa_help_phone_call
                        else -> R.string.two_fa_help_sms
                    }
                ),
                style = AppTheme.typography.bodyMedium,
            )
            // The flag comes from Config.confirmationHelpActionVisible, which defaults to true.
            if (confirmationHelpActionVisible) {
                ActionButton(stringResource(R.string.two_fa_help_action), Modifier.fillMaxWidth(), onClick = onUpNavigation)
            }
        }
    }
}
