/*
 * Turns the aux-token feature's effects into results for the launching Activity and into notices,
 * and draws its screens with Compose. An issued token goes back through setResult under the
 * AUX_TOKEN extra, and then the activity finishes. Refusals and broken commands become alert
 * notices sent into a channel, which the screen observes and shows through its snackbar host. The
 * close and retry actions wrap the activity and the view model, so the composables take only plain
 * callbacks.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import buttons.LinkButton
import buttons.PrimaryButton
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueEffect
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueFailed
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssueRequest
import ru.evtatia.sdk.auth.auxToken.AuxTokenIssued
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/** The aux-token feature as its controller sees it. */
typealias AuxTokenViewModel = ru.evtatia.sdk.march.MarchViewModel<
    ru.evtatia.sdk.auth.auxToken.AuxTokenIssueDomainState, ru.evtatia.sdk.auth.auxToken.AuxTokenIssueAction, AuxTokenIssueEffect>

/**
 * The account screen; showLoader puts the allow button into its loading look.
 */
internal data class AuxTokenIssueContentState(val email: String, val name: String, val showLoader: Boolean) : AuxTokenIssueState
internal data class AuxTokenIssueMessageState(val message: String) : AuxTokenIssueState
internal data object AuxTokenIssueLoadingState : AuxTokenIssueState

/** Hands the issued token back to the caller, or shows why the server refused it. */
internal class AuxTokenIssueNoticeObserver(
    private val noticeChannel: Channel<Any>,
    private val noticeResourceMapper: AuthUtils,
    private val activity: Activity?,
) : suspend (AuxTokenIssueEffect) -> Unit {
    override suspend fun invoke(effect: AuxTokenIssueEffect) = when (effect) {
        is AuxTokenIssued -> activity?.run {
            // The caller reads the token from the result Intent under the AUX_TOKEN key.
            setResult(Activity.RESULT_OK, Intent().putExtra(AUX_TOKEN, effect.auxToken))
            finish()
        } ?: Unit
        is AuxTokenIssueFailed -> noticeChannel.send(Notice.alert(noticeResourceMapper.map(effect.failure)))
    }

    companion object {
        /**
         * The extra key under which the issued token is returned.
         */
        const val AUX_TOKEN = "auxToken"
    }
}

/** A broken command shows the default error. */
internal class AuxTokenIssueContextEffect(private val noticeChannel: Channel<Any>, private val context: Context) :
    suspend (Throwable) -> Unit {
    /**
     * The throwable itself is not shown; every broken command gives the same default error text.
     */
    override suspend fun invoke(error: Throwable) = noticeChannel.send(Notice.alert(context.getString(R.string.auth_default_error)))
}

/** Leaves without a token. */
internal class AuxTokenIssueCloseAction(private val activity: Activity?) : () -> Unit {
    override fun invoke() {
        // A cancelled result, so the caller gets no token; with no activity nothing happens.
        activity?.run { setResult(Activity.RESULT_CANCELED); finish() }
    }
}

/**
 * Closing the dialog does the same as closing the screen.
 */
internal typealias AuxTokenIssueDialogCloseAction = AuxTokenIssueCloseAction

/**
 * Sends the same request again, and the reducer acts on it by state. From loading or error it
 * reloads the account; while the account is shown it asks for the token.
 */
internal class AuxTokenIssueRetryAction(
    private val viewModel: AuxTokenViewModel,
    private val accessToken: String,
    private val scopes: List<String>,
    private val authCenterClientId: String,
) : () -> Unit {
    override fun invoke() = viewModel.handleAction(AuxTokenIssueRequest(accessToken, scopes, authCenterClientId))
}

@Composable
internal fun AuxTokenIssueScreen(
    uiState: AuxTokenIssueState,
    notices: Channel<Any>,
    onClose: () -> Unit,
    onRetry: () -> Unit,
    onAllowClick: () -> Unit,
    onRetryClick: () -> Unit,
) {
    val scaffoldState = rememberScaffoldState()
    val noticeService = rememberNoticeService(scaffoldState.snackbarHostState)
    // Items that are not a Notice are dropped by the safe cast.
    notices.observe { (it as? Notice)?.show(noticeService) }
    // Rebuilt only when onClose changes, so recompositions reuse the same top bar.
    val topBar = remember(onClose) { AuxTokenIssueCloseButtonContent(onClose) }
    // Keyed on the notice service, which wraps the same snackbar host the Scaffold uses.
    val snackbar = remember(noticeService) { AuxTokenIssueSnackbarContent(scaffoldState.snackbarHostState, noticeService) }
    // The content's deny callback is onClose, the same callback as the top bar's close.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { topBar.invoke(currentComposer, 0) },
        snackbarHost = { snackbar(it) },
    ) { AuxTokenIssueScreenContent(uiState, onAllowClick, onClose, onRetryClick)(it) }
}

@Composable
internal fun AuxTokenIssueContent(state: AuxTokenIssueContentState, onAllowClick: () -> Unit, onDenyClick: () -> Unit) =
    Column(Modifier.padding(16.dp)) {
        // The account's name is formatted into the title resource, and the email follows as body
        // text.
        Text(stringResource(R.string.auth_aux_token_title, state.name), style = AppTheme.typography.title)
        Text(state.email, style = AppTheme.typography.body)
        PrimaryButton(stringResource(R.string.auth_aux_token_allow), isLoading = state.showLoader, onClick = onAllowClick)
        LinkButton(stringResource(R.string.auth_aux_token_deny), onClick = onDenyClick)
    }

/**
 * A centered spinner filling the screen while the account loads.
 */
@Composable
internal fun AuxTokenIssueLoading() = Box(Modifier.fillMaxSize()) { CircularProgressIndicator(Modifier.align(Alignment.Center)) }

@Composable
internal fun AuxTokenIssueMessage(state: AuxTokenIssueMessageState, onPrimaryClick: () -> Unit) = Column(Modifier.padding(16.dp)) {
    Text(state.message, style = AppTheme.typography.body)
    PrimaryButton(stringResource(R.string.auth_retry), onClick = onPrimaryClick)
}
