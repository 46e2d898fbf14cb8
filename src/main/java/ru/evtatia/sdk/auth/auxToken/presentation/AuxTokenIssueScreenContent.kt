/*
 * Holds one screen state plus its click callbacks, and renders that state inside a top-start
 * column padded by the scaffold's inner padding. uiState is fixed at construction, so showing a
 * new state needs a new instance.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class AuxTokenIssueScreenContent(
    val uiState: AuxTokenIssueState,
    val onAllowClick: () -> Unit,
    val onDenyClick: () -> Unit,
    val onRetryClick: () -> Unit
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the content state uses allow and deny, and only the message state uses retry,
            // as its primary action. Loading takes no callbacks, so any clicks captured here go
            // unused in that state.
            when (val state = uiState) {
                is AuxTokenIssueContentState -> AuxTokenIssueContent(
                    state = state,
                    onAllowClick = onAllowClick,
                    onDenyClick = onDenyClick
                )

                is AuxTokenIssueLoadingState -> AuxTokenIssueLoading()
                is AuxTokenIssueMessageState -> AuxTokenIssueMessage(
                    state = state,
                    onPrimaryClick = onRetryClick
                )
            }
        }
    }
}
