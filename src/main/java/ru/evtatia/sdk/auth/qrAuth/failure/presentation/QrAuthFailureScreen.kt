/*
 * Shows the QR failure text with a close button through the shared result screen, whose Done
 * button ends the activity with RESULT_CANCELED.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthRoute
import ru.evtatia.sdk.auth.qrAuth.success.presentation.QrAuthResultScreen
import ru.evtatia.sdk.march.MarchViewModel

@Composable
fun QrAuthFailureScreen(viewModel: MarchViewModel<*, *, *>, route: QrAuthRoute.AuthFailure) {
    val activity = LocalActivity.current
    // Remembered per activity; the close button finishes it without setting a result here.
    val topBar = remember(activity) { QrAuthFailureCloseButton { activity?.finish() } }
    // With a failure of code C the text ends in ": C"; without a failure only the resource text
    // shows.
    QrAuthResultScreen(
        viewModel,
        stringResource(R.string.auth_qr_failure) + (route.failure?.let { ": " + it.code } ?: ""),
        Activity.RESULT_CANCELED,
    ) { topBar.invoke(currentComposer, 0) }
}
