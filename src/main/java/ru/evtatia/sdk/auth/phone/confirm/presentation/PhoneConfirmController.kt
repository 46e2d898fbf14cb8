/*
 * Connects the phone confirmation view model to its Compose screen. Each state goes through
 * mapToContent into a PhoneConfirmContent, starting from InitialContent. User input returns to the
 * view model as PhoneConfirmAction objects built from the route's process data. Any effect closes
 * the flow, and any exception opens an error dialog. The wait-confirm bottom sheet stays on screen
 * while waitState holds data and is removed when waitState is set back to null. WaitStarted is
 * sent once when the controller first enters composition.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.phone.confirm.CodeChanged
import ru.evtatia.sdk.auth.phone.confirm.PhoneConfirmAction
import ru.evtatia.sdk.auth.phone.confirm.PhoneConfirmEffect
import ru.evtatia.sdk.auth.phone.confirm.PhoneConfirmState
import ru.evtatia.sdk.auth.phone.confirm.ResendCode
import ru.evtatia.sdk.auth.phone.confirm.WaitCancelled
import ru.evtatia.sdk.auth.phone.confirm.WaitStarted
import ru.evtatia.sdk.auth.router.AuthRoute.PhoneConfirm
import ru.evtatia.sdk.auth.router.auth.NavigationActions
import ru.evtatia.sdk.auth.ui.compose.PhoneConfirmErrorDialog
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.hideModalBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import ru.evtatia.sdk.marchcompose.extensions.observe

/**
 * Merges the view-model state with the route. The code comes from the state, and the phone, code
 * length and resend time come from the route, with the resend time read each time a state is
 * mapped. Progress sets isProgress to true and drops any failure, so the error text disappears
 * while a check runs. A Content failure is turned into text by the resource mapper.
 */
private fun mapToContent(
    authUtils: ResourceMapper,
    confirm: PhoneConfirm,
    it: PhoneConfirmState
) = when (it) {
    is PhoneConfirmState.Content -> PhoneConfirmContent(
        confirmCode = it.confirmCode,
        phone = confirm.phone,
        codeLength = confirm.secretLength,
        nextAvailableFrom = confirm.nextResendFrom.value,
        isProgress = false,
        failure = it.failure?.let(authUtils::map)
    )

    is PhoneConfirmState.Progress -> PhoneConfirmContent(
        confirmCode = it.confirmCode,
        phone = confirm.phone,
        codeLength = confirm.secretLength,
        nextAvailableFrom = confirm.nextResendFrom.value,
        isProgress = true,
        failure = null
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhoneConfirmController(
    viewModel: RuntimeViewModel<PhoneConfirmState, PhoneConfirmAction, PhoneConfirmEffect>,
    route: PhoneConfirm,
    resultData: ResultData,
    productType: Config.ProductType,
    resourceMapper: ResourceMapper,
    navigationActions: NavigationActions,
    showHelp: () -> Unit
) {
    val context = LocalContext.current
    // Remembered so that the screen keeps the same Notice channel across recompositions.
    val channel: Channel<Notice> = remember { Channel() }
    val scope = rememberCoroutineScope()
    // A non-null value means the wait sheet is shown. Plain remember, unlike the saveable dialog
    // flag, so it is lost when the activity is recreated.
    val waitState = remember { mutableStateOf<WaitConfirmData?>(null) }
    val sheetState = rememberModalBottomSheetState()
    // Saveable, so an open error dialog stays open after a configuration change.
    val showErrDialog = rememberSaveable { mutableStateOf(false) }

    // The effect value is ignored: every effect just closes the auth flow.
    viewModel.effects.observe { navigationActions.close() }
    viewModel.exceptions.observe {
        showErrDialog.value = true
    }

    // Starts at InitialContent, for which the top bar draws nothing, and is then replaced by each
    // mapped state.
    val content = viewModel.states.observeAsState(
        InitialContent,
        onNext = { state: PhoneConfirmState -> mapToContent(resourceMapper, route, state) },
    )

    PhoneConfirmScreen(
        content.value,
        channel,
        route.processType,
        productType,
        navigationActions::back,
        { viewModel.handleAction(ResendCode(route.processType, route.processId)) },
        { code ->
            viewModel.handleAction(
                CodeChanged(code, route.secretLength, route.processType, route.processId, route.expireAt.value)
            )
        },
        showHelp,
        {
            // The sheet opens before the action is sent; when the route has no phone, it gets an
            // empty string.
            waitState.value = WaitConfirmData(route.phone.orEmpty())
            viewModel.handleAction(WaitStarted(route.processType, route.processId))
        },
    )

    // The first callback only reports WaitCancelled to the view model, and the second callback
    // hides the dialog.
    if (showErrDialog.value) {
        PhoneConfirmErrorDialog(
            resourceMapper,
            route.processType,
            { viewModel.handleAction(WaitCancelled) },
            {
                showErrDialog.value = false
                // The field is emptied, so the same code typed again is checked again.
                viewModel.handleAction(CodeChanged("", route.secretLength, route.processType, route.processId, route.expireAt.value))
            }
        )
    }

    // The sheet's dismiss callback hides it through sheetState, which in the end clears waitState
    // and removes the sheet from composition.
    waitState.value?.let { confirmProcess ->
        WaitConfirmBottomSheet(confirmProcess, sheetState) {
            showBottomSheet(sheetState, scope, waitState)
        }
    }

    // Keyed on Unit, so it runs on entry and not on recomposition. It runs again if the controller
    // leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.handleAction(WaitStarted(route.processType, route.processId))
    }
}

/**
 * Hides the sheet with hideModalBottomSheet in the given scope and passes a callback that sets the
 * shared state to null.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun showBottomSheet(
    sheetState: SheetState,
    scope: CoroutineScope,
    stateChange: MutableState<WaitConfirmData?>
) {
    hideModalBottomSheet(sheetState, scope) {
        stateChange.value = null
    }
}
