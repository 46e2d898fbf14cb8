/*
 * Renders the passport profile screen body as an object that is itself a composable function of
 * PaddingValues, so it can be passed wherever such content is expected. On invocation it applies
 * the given padding to a top-start aligned Box and chooses the content from the state: a loading
 * view, the loaded list with its item and social-account callbacks, or an error view with back
 * navigation.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/**
 * Every input is a val fixed at construction, so showing a different state or item list needs a
 * new instance.
 */
class PassportProfileScreenContent(
    val state: PassportProfileState,
    val items: List<PageElement>,
    val onItemClick: () -> Unit,
    val onAddItem: () -> Unit,
    val onRemoveItem: () -> Unit,
    val onRetry: () -> Unit,
    val onSocialAccountAction: (oauthServiceProvider: OauthServiceProvider, event: SocialAccountItemEvent) -> Unit,
    val onBack: () -> Unit
): @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        Box(
            modifier = Modifier.padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            // Only the loaded branch receives the items and the item, retry and social-account
            // callbacks; the error branch gets just the failure and onBack, and loading gets
            // nothing.
            when (state) {
                is PassportProfileLoading -> showLoading()
                is PassportProfileLoaded -> showLoaded(state, items, onItemClick, onAddItem, onRemoveItem, onRetry, onSocialAccountAction)
                is ErrorState -> showError(state.failure, onBack)
            }
        }
    }
}
