/*
 * Draws the phone-entry screen from a PhoneEnterActions value. A Scaffold carries the top bar and
 * a snackbar fed from the notice channel, and only the Show state gets a body. The number is
 * edited in local state and reaches the caller only when Continue is pressed. Loading and error
 * values from the state disable the field and button and show the error text. System back and the
 * top bar's back are separate callbacks.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import buttons.LinkButton
import buttons.PrimaryButton
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.ScreenBackgroundColor
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/** The phone entry screen: the country's code before the number field, then the actions. */
@Composable
internal fun PhoneEnterContent(
    state: PhoneEnterActions,
    notices: Channel<Notice>,
    config: Config,
    processType: ProcessType,
    oauthLinkStatus: OauthResult.OauthLinkStatus?,
    countryPickerEnabled: Boolean,
    onBack: () -> Unit,
    onBackPressed: () -> Unit,
    onContinue: (String) -> Unit,
    onPasswordRecoveryClick: () -> Unit,
    onHelpClick: () -> Unit,
) {
    val snackbarState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarState)
    // Each notice from the channel is shown in this screen's snackbar through the remembered
    // service.
    notices.observe { noticeService.show(it) }
    // The system back gesture goes to onBackPressed, not to the top bar's onBack.
    BackHandler(onBack = onBackPressed)
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = { PhoneEnterTopBar(onBack).invoke(currentComposer, 0) },
        snackbarHost = { NoticeViews(snackbarState, noticeService) },
        backgroundColor = ScreenBackgroundColor(),
    ) { paddings ->
        if (state !is PhoneEnterActions.Show) return@Scaffold
        // The field is seeded from the first Show state only. remember has no key, so a later
        // state's phone does not replace what the user typed.
        var phone by remember { mutableStateOf(state.state.phone) }
        val padding = AppTheme.dimens.spaceM
        Column(Modifier.padding(paddings).padding(horizontal = padding)) {
            Text(stringResource(R.string.auth_phone_enter_title), style = AppTheme.typography.title)
            Row(verticalAlignment = Alignment.CenterVertically) {
                val country = state.state.country
                if (countryPickerEnabled && country != null) {
                    // The calling code is shown before the field only when the picker is enabled
                    // and a country is known. The tag lets tests find it.
                    Text(country.callingCode, Modifier.padding(end = padding).testTag("PhoneEnter.country"))
                }
                // Anything other than digits is dropped as it is typed, so entering "+7 (900)"
                // leaves "7900". The field is locked while loading, and a null error shows as no
                // error.
                TextInputView(
                    value = phone,
                    onValueChange = { phone = it.filter(Char::isDigit) },
                    label = stringResource(R.string.auth_phone_enter_label),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    isEnabled = !state.loading,
                    singleLine = true,
                    errorMessage = state.error.orEmpty(),
                )
            }
            // The button is enabled once at least one digit is typed, and it passes the local
            // text, not the state's phone.
            PrimaryButton(
                text = stringResource(R.string.auth_phone_enter_action_text),
                modifier = Modifier.fillMaxWidth().padding(top = padding),
                isLoading = state.loading,
                isEnabled = phone.isNotEmpty(),
                onClick = { onContinue(phone) },
            )
            // The recovery link appears only in the password-recovery process. The help link below
            // is always shown.
            if (processType == ProcessType.PASSWORD_RECOVERY) {
                LinkButton(stringResource(R.string.auth_password_recovery_dialog_title), onClick = onPasswordRecoveryClick)
            }
            LinkButton(stringResource(R.string.auth_help), onClick = onHelpClick)
        }
    }
}
