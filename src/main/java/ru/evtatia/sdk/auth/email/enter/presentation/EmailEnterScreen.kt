/*
 * Draws the e-mail form from the view model's states and sends it the user's edits and
 * submissions. Each keystroke is checked against Android's e-mail pattern and sent as EmailChanged
 * with the result, so validity lives in the state rather than in the view. While the state is
 * Loading, the field is locked and the button shows progress. An OpenConfirm effect makes the
 * router open the route it carries, and the close button goes back.
 */
package ru.evtatia.sdk.auth.email.enter.presentation

import android.util.Patterns
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import buttons.PrimaryButton
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.acceptTerms.presentation.ScreenBackgroundColor
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.email.enter.Content
import ru.evtatia.sdk.auth.email.enter.EmailChanged
import ru.evtatia.sdk.auth.email.enter.EmailSubmitted
import ru.evtatia.sdk.auth.email.enter.EnterEffect
import ru.evtatia.sdk.auth.email.enter.EnterEvent
import ru.evtatia.sdk.auth.email.enter.EnterState
import ru.evtatia.sdk.auth.email.enter.Loading
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.form.TextInputView
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import theme.AppTheme

/** The e-mail entry screen: one field and the send button; an accepted e-mail opens its code. */
@Composable
internal fun EmailEnterScreen(
    viewModel: RuntimeViewModel<EnterState, EnterEvent, EnterEffect>,
    route: AuthRoute.EmailEnter,
    router: AuthRouter,
) {
    val resourceMapper = ResourceMapper(LocalContext.current)
    // Only OpenConfirm is acted on; any other effect is ignored.
    viewModel.effects.observe { effect -> if (effect is EnterEffect.OpenConfirm) router.navigate(effect.route) }
    // Until the first state arrives, an empty Content is used.
    val state = viewModel.states.observeAsState<EnterState, EnterState>(Content()) { it }.value
    // EnterState has only Content and Loading, so the cast holds; Loading is unwrapped to read the
    // form it keeps.
    val content = if (state is Loading) state.content else state as Content
    Scaffold(
        modifier = Modifier.safeDrawingPadding(),
        topBar = { EmailEnterCloseButtonContent { router.goBack() }.invoke(currentComposer, 0) },
        backgroundColor = ScreenBackgroundColor(),
    ) { paddings ->
        Column(Modifier.padding(paddings).padding(horizontal = AppTheme.dimens.spaceM)) {
            Text(stringResource(R.string.auth_email_enter_title), style = AppTheme.typography.title)
            // An error, if present, is mapped to display text through ResourceMapper; with no
            // error the message is empty.
            TextInputView(
                value = content.email,
                onValueChange = { viewModel.handleAction(EmailChanged(it, Patterns.EMAIL_ADDRESS.matcher(it).matches())) },
                label = stringResource(R.string.auth_email_enter_label),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                isEnabled = state !is Loading,
                singleLine = true,
                errorMessage = content.error?.let { resourceMapper.map(it.toFailure()) }.orEmpty(),
            )
            // The button is enabled by the same validity flag that the logic checks on submit. The
            // process type and id come from the route, not from the state.
            PrimaryButton(
                text = stringResource(R.string.auth_email_enter_action_text),
                modifier = Modifier.fillMaxWidth().padding(top = AppTheme.dimens.spaceM),
                isLoading = state is Loading,
                isEnabled = content.emailIsValid,
                onClick = { viewModel.handleAction(EmailSubmitted(route.processType, route.processId)) },
            )
        }
    }
}
