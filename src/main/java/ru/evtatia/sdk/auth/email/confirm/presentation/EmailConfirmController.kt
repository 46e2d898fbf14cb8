/*
 * Drives the email confirmation step by connecting a RuntimeViewModel to EmailConfirmScreen and
 * two bottom sheets. Effects go to handleEmailConfirmEffect together with the notice channel,
 * router, help callback and both sheet-state holders, and exceptions become notices. Each domain
 * state is mapped to EmailConfirmData, and every screen callback sends an action built from route
 * fields. The process subscription starts once when the composable enters composition, and the
 * same action is sent again on reload.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.email.confirm.BackAction
import ru.evtatia.sdk.auth.email.confirm.ChangeEmailAction
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmAction
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmEffect
import ru.evtatia.sdk.auth.email.confirm.CheckboxChangedAction
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmContentState
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmFailedState
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmLoadingState
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmState
import ru.evtatia.sdk.auth.email.confirm.SubmitCodeAction
import ru.evtatia.sdk.auth.email.confirm.SubmitProcessAction
import ru.evtatia.sdk.auth.email.confirm.SubscribeProcessAction
import ru.evtatia.sdk.auth.email.confirm.TryAgainAction
import ru.evtatia.sdk.auth.email.confirm.WaitConfirmCancelAction
import ru.evtatia.sdk.auth.email.confirm.presentation.EmailConfirmData
import ru.evtatia.sdk.auth.email.confirm.presentation.EmailConfirmScreen
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.CancelProcessBottomSheet
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.hideModalBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState

/**
 * resourceMapper is used both to turn failures into resend error text and to label the cancel
 * sheet. showHelp is only forwarded to the effect handler, so nothing in this function calls it
 * directly.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun EmailConfirmController(
    viewModel: RuntimeViewModel<EmailConfirmState, EmailConfirmAction, EmailConfirmEffect>,
    route: AuthRoute.EmailConfirm,
    resultData: ResultData,
    config: RemoteConfig?,
    resourceMapper: AuthUtils,
    productType: Config.ProductType,
    navigationActions: AuthRouter,
    showHelp: () -> Unit
) {
    val context = LocalContext.current
    // A Channel created with no capacity argument is a rendezvous channel, so each send waits
    // until the screen receives the notice. remember keeps one channel across recompositions so
    // that the sender and the receiver share it.
    val noticeChannel = remember {
        Channel<Notice>()
    }

    val coroutine = rememberCoroutineScope()
    // A null value means that no wait sheet is shown. This holder uses plain remember, so unlike
    // sheetOpen it is not restored after activity recreation.
    val waitConfirmState = remember { mutableStateOf<WaitConfirmData?>(null) }
    val sheetState = rememberModalBottomSheetState()
    // rememberSaveable keeps the cancel sheet open across configuration changes.
    val sheetOpen = rememberSaveable { mutableStateOf(false) }

    // Both sheet holders are passed as mutable state, which lets effect handling open the sheets
    // outside the composable's own callbacks.
    viewModel.effects.observe { effect ->
        handleEmailConfirmEffect(
            effect,
            noticeChannel,
            resourceMapper,
            resultData,
            navigationActions,
            route,
            showHelp,
            waitConfirmState,
            sheetOpen
        )
    }

    // The context is passed so that the failure can be turned into a notice.
    viewModel.exceptions.observe { failure ->
        sendFailureNotice(failure, noticeChannel, context)
    }

    // Maps the domain state to the data shown on the screen
    val screenState = viewModel.states.observeAsState(EmailConfirmInitialData) { newState ->
        val email = route.email
        // Both values come from the route, not the state, so every state shows the same email and
        // resend time. Loading and failed states differ only in isLoading, and both hide the code
        // field. For example, a failed state that has an error gives isLoading=false,
        // showConfirmationCode=false and a mapped resendErrorText. A content state always clears
        // that text.
        val nextResendFrom = route.nextResendFrom.value
        when (newState) {
            is EmailConfirmLoadingState -> EmailConfirmData(
                secret = newState.secret,
                email = email,
                nextResendFrom = nextResendFrom,
                isLoading = true,
                showConfirmationCode = false,
                canRestoreAccess = newState.canRestoreAccess,
                resendErrorText = newState.error?.let { resourceMapper.map(it.toFailure()) }
            )
            is EmailConfirmFailedState -> EmailConfirmData(
                secret = newState.secret,
                email = email,
                nextResendFrom = nextResendFrom,
                isLoading = false,
                showConfirmationCode = false,
                canRestoreAccess = newState.canRestoreAccess,
                resendErrorText = newState.error?.let { resourceMapper.map(it.toFailure()) }
            )
            is EmailConfirmContentState -> EmailConfirmData(
                secret = newState.secret,
                email = email,
                nextResendFrom = nextResendFrom,
                isLoading = false,
                showConfirmationCode = true,
                canRestoreAccess = newState.canRestoreAccess,
                resendErrorText = null
            )
        }
    }.value
    // Input is enabled only when route.isCurrentUserAccountEmail is true.
    EmailConfirmScreen(
        state = screenState,
        notices = noticeChannel,
        isEnabled = route.isCurrentUserAccountEmail,
        remoteConfig = config,
        processType = route.processType,
        productType = productType,
        onBack = remember(viewModel) {
            {
                viewModel.handleAction(BackAction)
            }
        },
        onCodeChanged = remember(viewModel, route) {
            { code ->
                viewModel.handleAction(SubmitCodeAction(code, route.secretLength))
            }
        },
        onOffersChecked = remember(viewModel) {
            { isChecked ->
                viewModel.handleAction(CheckboxChangedAction(isChecked))
            }
        },
        onConfirm = remember(viewModel, route) {
            {
                // The current process type and id are sent so that the view model submits the same
                // process it subscribed to.
                viewModel.handleAction(
                    SubmitProcessAction(
                        processType = route.processType,
                        processId = route.processId
                    )
                )
            }
        },
        onReload = remember(viewModel, route) {
            {
                // This is the same subscription as the initial one, and it passes route.expireAt
                // rather than the nextResendFrom that is shown on screen.
                viewModel.handleAction(
                    SubscribeProcessAction(
                        processType = route.processType,
                        processId = route.processId,
                        nextResendFrom = route.expireAt.value
                    )
                )
            }
        },
        onHelp = remember(viewModel) {
            {
                // The help button sends TryAgainAction to the view model instead of calling
                // showHelp.
                viewModel.handleAction(TryAgainAction)
            }
        },
        onAnotherEmail = remember(viewModel, route) {
            {
                // A change of email is requested for the current process, identified by its type
                // and id.
                viewModel.handleAction(
                    ChangeEmailAction(
                        processType = route.processType,
                        processId = route.processId
                    )
                )
            }
        },
        onForgot = remember(navigationActions) { navigationActions::showSupportScreen }
    )
    // The cancel sheet stays composed while sheetOpen is true. Only onClose here resets the flag.
    if (sheetOpen.value) {
        CancelProcessBottomSheet(
            utils = resourceMapper,
            processType = route.processType,
            onCancelImpl = remember(viewModel) {
                {
                    viewModel.handleAction(WaitConfirmCancelAction)
                }
            },
            onClose = remember(sheetOpen) {
                {
                    // Writing false removes the sheet on the next recomposition.
                    sheetOpen.value = false
                }
            }
        )
    }
    waitConfirmState.value?.let {
        // The sheet is composed whenever wait data is present, and that data is passed in as its
        // presentation.
        WaitConfirmBottomSheet(
            presentation = it,
            sheetState = sheetState,
            onDismissRequest = remember(sheetState, coroutine) {
                {
                    // The data is cleared in the completion callback, so the sheet stays composed
                    // until hideModalBottomSheet runs that callback.
                    hideModalBottomSheet(sheetState, coroutine) {
                        waitConfirmState.value = null
                    }
                }
            }
        )
    }
    // The Unit key runs this once per entry into composition. Later recompositions or a changed
    // route do not restart the subscription.
    LaunchedEffect(key1 = Unit) {
        viewModel.handleAction(
            SubscribeProcessAction(
                processType = route.processType,
                processId = route.processId,
                nextResendFrom = route.expireAt.value
            )
        )
    }
}
