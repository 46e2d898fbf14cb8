/*
 * Renders the QR info step. On entry it asks the view model to load the process named by the
 * route, shows a spinner until a Content state arrives, and then shows the text and an approve
 * button. Success and failure come back as effects that the screen hands to onSuccess and
 * onFailure; the close button finishes the activity.
 */
package ru.evtatia.sdk.auth.qrAuth.info.presentation

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import buttons.PrimaryButton
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.qrAuth.info.impl.Approve
import ru.evtatia.sdk.auth.qrAuth.info.impl.LoadInfo
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthApproved
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthFailed
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoAction
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoEffect
import ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthRoute
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.march.MarchViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import theme.AppTheme

/** The QR info screen's states. */
interface QrAuthInfoState

/**
 * The initial state; like any state other than Content, it renders as a spinner.
 */
internal data object QrAuthInfoLoading : QrAuthInfoState

@Composable
internal fun QrAuthInfoScreen(
    viewModel: MarchViewModel<*, *, *>,
    authInfo: QrAuthRoute.AuthInfo,
    config: Config,
    utils: AuthUtils,
    onFailure: (Failure?) -> Unit,
    onSuccess: () -> Unit,
) {
    // Unchecked cast: the screen expects the model built by QrAuthInfoViewModelFactory; generics
    // are erased, so a mismatch surfaces only when its values are used.
    @Suppress("UNCHECKED_CAST") val viewModel = viewModel as MarchViewModel<QrAuthInfoState, QrAuthInfoAction, QrAuthInfoEffect>
    val activity = LocalActivity.current
    // Keyed on the route, so recomposition does not reload; only a new route loads again.
    LaunchedEffect(authInfo) { viewModel.handleAction(LoadInfo(authInfo.processId)) }
    viewModel.effects.observe {
        when (it) {
            QrAuthApproved -> onSuccess()
            is QrAuthFailed -> onFailure(it.failure)
        }
    }
    val state = viewModel.states.observeAsState(QrAuthInfoLoading as QrAuthInfoState) { it }.value
    // Remembered per activity; closing finishes it without setting a result here.
    val topBar = remember(activity) { QrAuthInfoCloseButton { activity?.finish() } }
    // The remembered bar is called with the current composer and no changed flags.
    Scaffold(topBar = { topBar.invoke(currentComposer, 0) }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            if (state is Content) Column(Modifier.padding(16.dp)) {
                Text(state.info, style = AppTheme.typography.title)
                // Approves the process named by the route, not one carried by the state.
                PrimaryButton(stringResource(R.string.auth_qr_info_approve)) { viewModel.handleAction(Approve(authInfo.processId)) }
            } else CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}
