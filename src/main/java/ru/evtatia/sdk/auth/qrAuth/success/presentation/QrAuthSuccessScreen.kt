/*
 * Shows a QR sign-in result text with a Done button. The shared result view model echoes Done back
 * as an effect, and that effect sets the given result code and finishes the activity.
 */
package ru.evtatia.sdk.auth.qrAuth.success.presentation

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import buttons.PrimaryButton
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.qrAuth.QrAuthConfig
import ru.evtatia.sdk.auth.qrAuth.success.impl.QrAuthDone
import ru.evtatia.sdk.march.MarchViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme

/** A QR result: [text] and a Done button that ends the sign-in with [resultCode]. */
@Composable
internal fun QrAuthResultScreen(viewModel: MarchViewModel<*, *, *>, text: String, resultCode: Int, topBar: @Composable () -> Unit = {}) {
    @Suppress("UNCHECKED_CAST") val viewModel = viewModel as MarchViewModel<Unit, QrAuthDone, QrAuthDone>
    val activity = LocalActivity.current
    // Every effect of this model is QrAuthDone; without an activity nothing happens.
    viewModel.effects.observe { activity?.run { setResult(resultCode); finish() } }
    Scaffold(topBar = topBar) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text(text, style = AppTheme.typography.title)
            // Sends Done to the view model instead of finishing here, so the result is always set
            // by the effect handler above.
            PrimaryButton(stringResource(R.string.auth_done)) { viewModel.handleAction(QrAuthDone) }
        }
    }
}

/**
 * Success ends with RESULT_OK and uses the default empty top bar.
 */
@Composable
fun QrAuthSuccessScreen(viewModel: MarchViewModel<*, *, *>, qrAuthConfig: QrAuthConfig?) =
    QrAuthResultScreen(viewModel, stringResource(R.string.auth_qr_success), Activity.RESULT_OK)
