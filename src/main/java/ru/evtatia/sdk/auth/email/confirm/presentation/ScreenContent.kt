/*
 * Renders the body of the e-mail confirmation screen for one state: a full-size box, padded by the
 * insets it is given, that shows ContentState when confirmation data is present and stays empty
 * while loading. The state, flags, config and callbacks are captured at construction, and each
 * invocation passes them on unchanged to ContentState.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.api.ProcessType

internal class ScreenContent(
    private val state: EmailConfirmState,
    private val isEnabled: Boolean,
    private val remoteConfig: RemoteConfig,
    private val processType: ProcessType,
    private val productType: Config.ProductType,
    private val onBackClick: () -> Unit,
    private val onEmailChange: (String) -> Unit,
    private val onSubmit: (String?) -> Unit,
    private val onResendClick: () -> Unit,
    private val onHelpClick: () -> Unit,
    private val onCloseClick: () -> Unit,
) {
    /**
     * Because it is an operator, an instance is called like a composable function with the padding
     * supplied by the surrounding layout.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Padding comes after fillMaxSize, so the box fills the whole area while its content
        // starts inside the insets.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // Each state type gets its own branch here, so a new EmailConfirmState subtype needs a
            // branch added.
            when (state) {
                is EmailConfirmData -> ContentState(
                    data = state,
                    isEnabled = isEnabled,
                    remoteConfig = remoteConfig,
                    processType = processType,
                    productType = productType,
                    onBackClick = onBackClick,
                    onEmailChange = onEmailChange,
                    onSubmit = onSubmit,
                    onResendClick = onResendClick,
                    onHelpClick = onHelpClick,
                    onCloseClick = onCloseClick
                )
                // Во время загрузки содержимое не показывается.
                is EmailConfirmLoading -> {}
            }
        }
    }
}
