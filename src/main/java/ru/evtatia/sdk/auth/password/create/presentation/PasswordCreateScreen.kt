/*
 * Renders a Compose password-creation form with two password fields, rule hints, an optional
 * generate link, an action button, and agreement or offers text chosen per process.
 * PasswordCreateScreen keeps its own saveable copies of the field text and toggles, and reports
 * each edit to the caller through callbacks. It reads the loading, mismatch and rule-check flags
 * from the PasswordCreateState passed in. Notices arriving on a channel go to a dismiss collector
 * bound to a snackbar host. ButtonBlock decides from product and process type which extra blocks
 * appear, and OffersBlock also hides its checkbox while keyboardAsState reports true.
 */
package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Checkbox
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import buttons.PrimaryButton
import checkboxes.CheckboxText
import kotlinx.coroutines.channels.ReceiveChannel
import ru.evtatia.sdk.auth.AuthTexts
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.acceptTerms.presentation.backgroundColor
import ru.evtatia.sdk.auth.acceptTerms.presentation.secondaryTextColor
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.phone.confirm.presentation.NoticeDismissCollector
import ru.evtatia.sdk.auth.ui.compose.ValidationRow
import ru.evtatia.sdk.auth.utils.keyboardAsState
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.guiCompose.views.text.HtmlText
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/**
 * The field text is seeded from state only on first composition, so later changes to
 * state.firstPassword or state.secondPassword do not reach the fields. Each text and toggle
 * callback fires after the local value has already been updated.
 */
@Composable
fun PasswordCreateScreen(
    state: PasswordCreateState,
    notices: ReceiveChannel<Notice>,
    isUserWithEmail: Boolean,
    remoteConfig: RemoteConfig,
    processType: ProcessType,
    productType: Config.ProductType,
    onBack: () -> Unit,
    onFirstPasswordChanged: (String) -> Unit,
    onSecondPasswordChanged: (String) -> Unit,
    onShowPassword: () -> Unit,
    onGeneratePassword: (String) -> Unit,
    onActionClick: () -> Unit,
    onOffersClick: (Boolean) -> Unit,
) {

    // The same SnackbarHostState is passed to both rememberNoticeService and NoticeViews, so
    // notices are shown in the host that the Scaffold draws.
    val snackbarHostState = remember { SnackbarHostState() }
    val noticeService = rememberNoticeService(snackbarHostState)

    // Keyed on noticeService, so a new collector is built only when the service instance changes,
    // not on every recomposition.
    val noticeAction = remember(noticeService) { NoticeDismissCollector(service = noticeService) }
    // Each Notice received from the channel is handed to the collector's emit.
    notices.observe { noticeAction.emit(it) }

    // rememberSaveable keeps the typed text across configuration changes. The initial value comes
    // from state once, through the helper functions below.
    var password1 by rememberSaveable { createFirstPasswordState(state) }
    var password2 by rememberSaveable { createSecondPasswordState(state) }
    var showPassword by rememberSaveable { createDefaultFalseState() }
    // Tracks whether the first field holds focus, which controls whether the rule hints are drawn.
    var isFirstPasswordHasFocus by rememberSaveable { createDefaultFalseState() }
    // This uses plain remember rather than rememberSaveable, so the offers checkbox returns to
    // checked after a configuration change while the password text survives.
    val showUserAgreementOffers = remember { mutableStateOf(true) }

    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = {
            TopBarContent(processType, onBack)
        },
        snackbarHost = { NoticeViews(snackbarHostState, noticeService) },
        backgroundColor = AppTheme.backgroundColor(),
    ) { paddings ->
        Column(modifier = Modifier.padding(paddings)) {
            // An error is shown only when the mismatch flag is set and this field is non-empty, so
            // an empty field is never marked. The trailing checkbox sets showPassword, which both
            // fields read, so one tick unmasks both.
            OutlinedTextField(
                value = password1,
                onValueChange = {
                    password1 = it
                    onFirstPasswordChanged(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppTheme.dimens.spaceM)
                    .onFocusChanged { focusState -> isFirstPasswordHasFocus = focusState.hasFocus },
                enabled = !state.isLoading,
                label = { Text(stringResource(id = R.string.auth_password_create_password)) },
                trailingIcon = {
                    Checkbox(
                        checked = showPassword,
                        onCheckedChange = {
                            showPassword = it
                            onShowPassword()
                        }
                    )
                },
                isError = state.passwordsDifferent && password1.isNotEmpty(),
                visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )

            // The hints are hidden while the first field has focus. For example, they disappear
            // while the user types the first password and reappear after focus moves to the second
            // field.
            if (isFirstPasswordHasFocus.not()) {
                PasswordValidation(
                    state.symbolsCountValidation,
                    state.upperCaseLettersValidation,
                    state.numbersValidation)
            }

            // This field mirrors the first for loading, mismatch and masking, but has no focus
            // tracking and no toggle of its own.
            OutlinedTextField(
                value = password2,
                onValueChange = {
                    password2 = it
                    onSecondPasswordChanged(it)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppTheme.dimens.spaceM, vertical = AppTheme.dimens.spaceM),
                enabled = !state.isLoading,
                label = { Text(stringResource(id = R.string.auth_password_create_repeat_password)) },
                isError = state.passwordsDifferent && password2.isNotEmpty(),
                visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )

            // The callback receives the current local text of the first field. The link is
            // disabled while state.isLoading is true.
            GeneratePassword(productType, !state.isLoading) { onGeneratePassword(password1) }

            ButtonBlock(
                state,
                processType,
                productType,
                showUserAgreementOffers,
                isUserWithEmail,
                remoteConfig,
                onActionClick,
                onOffersClick
            )
        }
    }
}

/**
 * These helpers return fresh MutableState objects for the rememberSaveable init lambdas, so each
 * call site gets its own state holder.
 */
private fun createFirstPasswordState(state: PasswordCreateState) = mutableStateOf(state.firstPassword)

private fun createSecondPasswordState(state: PasswordCreateState) = mutableStateOf(state.secondPassword)

private fun createDefaultFalseState() = mutableStateOf(false)

/**
 * Writes to the MutableState owned by PasswordCreateScreen, so the checked value survives this
 * block being hidden and shown again as the keyboard state changes.
 */
@Composable
private fun OffersBlock(values: PasswordCreateState, isShow: MutableState<Boolean>, onCheckedChange: (Boolean) -> Unit) {
    // Offers are hidden while the keyboard state reports true
    if (!keyboardAsState().value) {
        CheckboxText(
            text = stringResource(R.string.auth_password_create_offers, AuthTexts.offersArgument.value),
            modifier = Modifier
                .padding(top = AppTheme.dimens.spaceL),
            checked = isShow.value,
            isEnabled = !values.isLoading,
            textStyle = AppTheme.typography.caption1.copy(color = AppTheme.secondaryTextColor()),
            onCheckedChange = remember(isShow, onCheckedChange) {
                {
                    // The shared state is flipped before the callback runs, so the caller gets the
                    // new value. For example, checked true becomes false and then
                    // onCheckedChange(false) is called. The lambda is remembered per isShow and
                    // onCheckedChange pair.
                    isShow.value = !isShow.value
                    onCheckedChange(isShow.value)
                }
            }
        )
    }
}

@Composable
private fun GeneratePassword(productType: Config.ProductType, enabled: Boolean, onClick: () -> Unit) {
    // The link is drawn only for this single product type. For every other type the function emits
    // nothing.
    if (productType == Config.ProductType.WEBBANKIR) {
        Text(
            modifier = Modifier
                .padding(
                    top = AppTheme.dimens.spaceM,
                    start = AppTheme.dimens.spaceM,
                    end = AppTheme.dimens.spaceM,
                )
                .clickable(
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClick
                ),
            text = stringResource(id = R.string.auth_password_create_generate_password),
            style = AppTheme.typography.body,
            color = AppTheme.colors.theme.tint,
        )
    }
}

@Composable
private fun PasswordValidation(symbolsValidation: Boolean, upperCaseValidation: Boolean, numbersValidation: Boolean) {
    // Shows three rows in a fixed order: length, letters, then numbers. Each takes its flag from
    // state, and the test tags let UI tests find each row.
    ValidationRow(
        text = stringResource(id = R.string.auth_password_create_validation_symbols_count),
        isValid = symbolsValidation,
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateLengthView")
            .padding(
                top = AppTheme.dimens.spaceM,
                start = AppTheme.dimens.spaceM,
                end = AppTheme.dimens.spaceM,
            ),
    )
    ValidationRow(
        text = stringResource(id = R.string.auth_password_create_validation_letters),
        isValid = upperCaseValidation,
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateCaseView")
            .padding(
                top = AppTheme.dimens.spaceXS,
                start = AppTheme.dimens.spaceM,
                end = AppTheme.dimens.spaceM,
            ),
    )
    ValidationRow(
        text = stringResource(id = R.string.auth_password_create_validation_numbers),
        isValid = numbersValidation,
        modifier = Modifier
            .testTag("PasswordCreateScreen.validateNumbersView")
            .padding(
                top = AppTheme.dimens.spaceXS,
                start = AppTheme.dimens.spaceM,
                end = AppTheme.dimens.spaceM,
            ),
    )
}

@Composable
private fun ButtonBlock(
    values: PasswordCreateState,
    processType: ProcessType,
    productType: Config.ProductType,
    showUserAgreementOffers: MutableState<Boolean>,
    isUserWithEmail: Boolean,
    remoteConfig: RemoteConfig,
    action: () -> Unit,
    userAgreementOffers: (Boolean) -> Unit,
) {
    // Stacks the optional offers block, the primary button, and the optional agreement text, in
    // that order.
    Column(
        modifier = Modifier
            .padding(vertical = AppTheme.dimens.spaceM)
            .fillMaxWidth()
    ) {
        // The offers checkbox appears only when the product type differs from the one checked here
        // and the process is not a password change. For example, password recovery for another
        // product still shows it.
        if (productType != Config.ProductType.WEBBANKIR && processType != ProcessType.CHANGE_PASSWORD) {
            OffersBlock(values, showUserAgreementOffers, userAgreementOffers)
        }

        // The button is disabled while loading, and the action callback takes no arguments, so the
        // caller must rely on its own copy of the password text.
        PrimaryButton(
            text = stringResource(id = R.string.auth_password_create_action_text),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = AppTheme.dimens.spaceM),
            isEnabled = !values.isLoading,
            onClick = action
        )

        // Password change and recovery show no agreement text. Every other process type shows it.
        when (processType) {
            ProcessType.CHANGE_PASSWORD,
            ProcessType.PASSWORD_RECOVERY -> {

            }
            else -> {
                // The title comes from remote config, choosing the variant for users with an email
                // when isUserWithEmail is true.
                UserAgreement(
                    text = if (isUserWithEmail) remoteConfig.userWithEmailAgreementTitle
                        else remoteConfig.userAgreementTitle,
                )
            }
        }
    }
}

@Composable
private fun ColumnScope.UserAgreement(text: String) {
    // The text is rendered through HtmlText and centred horizontally with ColumnScope.align, which
    // is why this is declared as a ColumnScope extension.
    HtmlText(
        text = text,
        style = AppTheme.typography.caption2.copy(color = AppTheme.secondaryTextColor(), textAlign = TextAlign.Center),
        modifier = Modifier
            .testTag("PasswordCreateScreen.agreementLink")
            .padding(top = AppTheme.dimens.spaceM)
            .padding(horizontal = AppTheme.dimens.spaceM)
            .align(Alignment.CenterHorizontally)
    )
}
