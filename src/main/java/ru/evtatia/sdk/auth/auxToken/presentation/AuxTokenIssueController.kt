/*
 * Drives the auxiliary-token screen: it sends the issue request to the view model, turns the
 * model's domain states into screen states, and wires the view model's effects and exceptions to
 * one notice channel that the screen also gets. The remembered objects and lambdas are keyed on
 * the inputs they capture, so they are rebuilt only when those inputs change. A saveable flag
 * controls the access dialog: the allow button sets it, and the dialog's own buttons either clear
 * it and resend the request or close through the activity.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import dialogs.AccessDialog
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueDomainState
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueErrorModelState
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueLoadingModelState
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueModelState
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueProgressModelState
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueRequest
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState

/**
 * Starts hidden. The flag is kept through rememberSaveable, so the dialog's visibility can outlive
 * recreation of the composition.
 */
private fun createDialogState(): MutableState<Boolean> = mutableStateOf(false)

private fun showDialog(state: MutableState<Boolean>) {
    state.value = true
}

private fun hideDialog(state: MutableState<Boolean>) {
    state.value = false
}

/**
 * Builds one AuxTokenIssueRequest from the caller's inputs, passing scopes as `scope` and
 * authCenterClientId as `externalClientId`, and hands it to the view model.
 */
private fun submitAuxTokenRequest(
    viewModel: AuxTokenViewModel,
    accessToken: String,
    scopes: List<String>,
    authCenterClientId: String
) {
    viewModel.handleAction(
        AuxTokenIssueRequest(
            accessToken = accessToken,
            scope = scopes,
            externalClientId = authCenterClientId
        )
    )
}

@Composable
internal fun AuxTokenIssueController(
    viewModel: AuxTokenViewModel,
    accessToken: String,
    scopes: List<String>,
    authCenterClientId: String,
    resourceMapper: AuthUtils
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // One channel is shared by the effect observer, the exception observer and the screen.
    val noticeChannel = remember {
        Channel<Any>()
    }
    val dialogState = rememberSaveable {
        createDialogState()
    }

    val result = viewModel.effects
    val noticeObserver = remember(noticeChannel, resourceMapper, activity) {
        AuxTokenIssueNoticeObserver(
            noticeChannel = noticeChannel,
            noticeResourceMapper = resourceMapper,
            activity = activity
        )
    }
    // Called on every recomposition. The observer instance stays the same while noticeChannel,
    // resourceMapper and activity are unchanged.
    result.observe(noticeObserver)

    val contextChanges = viewModel.exceptions
    val contextEffect = remember(noticeChannel, context) {
        AuxTokenIssueContextEffect(
            noticeChannel = noticeChannel,
            context = context
        )
    }
    contextChanges.observe(contextEffect)

    val state = viewModel.states
    // The when covers all four domain states. Model and progress states both become content with
    // the same email and name and differ only in showLoader, so progress keeps the content visible
    // under a loader. An error becomes a message through resourceMapper.map(failure).
    val mapState = remember(resourceMapper) {
        { modelState: AuxTokenIssueDomainState ->
            when (modelState) {
                is AuxTokenIssueModelState -> AuxTokenIssueContentState(
                    email = modelState.email,
                    name = modelState.name,
                    showLoader = false
                )

                is AuxTokenIssueErrorModelState -> AuxTokenIssueMessageState(message = resourceMapper.map(modelState.failure))
                is AuxTokenIssueLoadingModelState -> AuxTokenIssueLoadingState
                is AuxTokenIssueProgressModelState -> AuxTokenIssueContentState(
                    email = modelState.email,
                    name = modelState.name,
                    showLoader = true
                )
            }
        }
    }
    // Until the first state arrives the screen shows AuxTokenIssueLoadingState.
    val uiState = state.observeAsState(AuxTokenIssueLoadingState, mapState).value

    val close = remember(activity) {
        AuxTokenIssueCloseAction(activity = activity)
    }
    // The screen receives two retry callbacks. This plain lambda and the AuxTokenIssueRetryAction
    // below both capture the same four keys.
    val retry = remember(viewModel, accessToken, scopes, authCenterClientId) {
        { submitAuxTokenRequest(viewModel, accessToken, scopes, authCenterClientId) }
    }
    // Allow does not send anything. It only raises the flag, and the dialog below then appears on
    // the next recomposition.
    val allowClick = remember(dialogState) {
        { showDialog(dialogState) }
    }
    val retryClick = remember(viewModel, accessToken, scopes, authCenterClientId) {
        AuxTokenIssueRetryAction(viewModel, accessToken, scopes, authCenterClientId)
    }

    AuxTokenIssueScreen(
        uiState,
        noticeChannel,
        close,
        retry,
        allowClick,
        retryClick
    )

    // These remembers exist only while the dialog is shown, so they are recreated each time it
    // reappears.
    if (dialogState.value) {
        val dialogClose = remember(activity) {
            AuxTokenIssueDialogCloseAction(activity = activity)
        }
        // The flag is cleared before the request is resent, so the dialog closes even if handling
        // the request fails.
        val dialogRetry = remember(viewModel, accessToken, scopes, authCenterClientId, dialogState) {
            {
                hideDialog(dialogState)
                retryAuxTokenRequest(viewModel, accessToken, scopes, authCenterClientId)
            }
        }
        // Dismissing, for example with back, only hides the dialog. The deny button instead runs
        // the activity close action.
        val dialogDeny = remember(dialogState) {
            { hideDialog(dialogState) }
        }
        ShowAccessDialog(
            onDenyClick = dialogClose,
            onAllowClick = dialogRetry,
            onDismissRequest = dialogDeny
        )
    }

    // Keyed on Unit, so the first request goes out once when the controller enters composition. It
    // is not resent when accessToken, scopes or authCenterClientId change later.
    LaunchedEffect(Unit) {
        submitAuxTokenRequest(
            viewModel = viewModel,
            accessToken = accessToken,
            scopes = scopes,
            authCenterClientId = authCenterClientId
        )
    }
}

/**
 * Builds the same request as submitAuxTokenRequest. It is used from the dialog's allow path.
 */
private fun retryAuxTokenRequest(
    viewModel: AuxTokenViewModel,
    accessToken: String,
    scopes: List<String>,
    authCenterClientId: String
) {
    viewModel.handleAction(
        AuxTokenIssueRequest(
            accessToken = accessToken,
            scope = scopes,
            externalClientId = authCenterClientId
        )
    )
}

@Composable
fun ShowAccessDialog(
    onDenyClick: () -> Unit,
    onAllowClick: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Each text comes from the auth module's string resources. With dismissOnBackPress set, the
    // back button goes to onDismissRequest.
    AccessDialog(
        title = stringResource(R.string.auth_allow_access_dialog_title),
        message = stringResource(R.string.auth_allow_access_dialog_message),
        negativeAction = stringResource(R.string.auth_allow_access_dialog_negative_action),
        positiveAction = stringResource(R.string.auth_allow_access_dialog_positive_action),
        dismissOnBackPress = true,
        onNegativeClick = onDenyClick,
        onPositiveClick = onAllowClick,
        onDismissRequest = onDismissRequest
    )
}
