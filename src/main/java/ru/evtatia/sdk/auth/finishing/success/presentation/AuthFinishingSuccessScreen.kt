/*
 * Shows the end of a sign-in and hands its token to the caller. On the first composition for a
 * processId it sends Finish. The state starts as Progress, then becomes a greeting with a Done
 * button or an error text, and any other state shows a spinner. Done and the bar's close action
 * both send Close, whose effect writes the token into resultData before the router closes.
 */
package ru.evtatia.sdk.auth.finishing.success.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import buttons.PrimaryButton
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Action
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.Effect
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess.State
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.march.MarchViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import theme.AppTheme

/** Greets the signed-in user; Done (or the close icon, once closable) hands the token back. */
@Composable
fun AuthFinishingSuccessScreen(viewModel: MarchViewModel<State, Action, Effect>, processId: String, router: AuthRouter, resultData: ResultData) {
    // The effect is keyed on processId, so recomposition does not finish the process again; a new
    // id does.
    LaunchedEffect(processId) { viewModel.handleAction(Action.Finish(processId)) }
    viewModel.effects.observe { effect ->
        resultData.accessToken = (effect as Effect.Close).accessToken
        router.close()
    }
    val state = viewModel.states.observeAsState(State.Progress as State) { it }.value
    // The lambda is remembered per view model, so the bar below is not rebuilt for a fresh lambda
    // on each recomposition.
    val close = remember(viewModel) { { viewModel.handleAction(Action.Close) } }
    // The bar is rebuilt only when the state or the close action changes.
    val topBar = remember(state, close) { AuthFinishingSuccessScreenContent(state, close) }
    Scaffold(topBar = { topBar.invoke(currentComposer, 0) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            when (state) {
                is AuthFinishingSuccessInfo -> {
                    Text(stringResource(R.string.auth_finishing_success), style = AppTheme.typography.title)
                    Text(state.message, style = AppTheme.typography.body)
                    PrimaryButton(stringResource(R.string.auth_done), onClick = close)
                }
                is State.Failed -> Text(state.error, style = AppTheme.typography.body)
                else -> CircularProgressIndicator()
            }
        }
    }
}
