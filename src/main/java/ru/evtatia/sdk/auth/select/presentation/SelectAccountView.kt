/*
 * Shows the pickable accounts, wallets and cards as links. It asks the view model to load them
 * once and shows a spinner until they arrive. On a pick effect it returns RESULT_OK with the
 * item's id under the kind as extra key, then finishes the activity.
 */
package ru.evtatia.sdk.auth.select.presentation

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import buttons.LinkButton
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.select.*
import ru.evtatia.sdk.march.MarchViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import theme.AppTheme

/** The accounts, wallets and cards to pick from; the pick ends the activity with it. */
@Composable
fun SelectAccountView(viewModel: MarchViewModel<SelectState, SelectEvent, AccountPicked>) {
    val activity = LocalActivity.current
    // Keyed on the view model, so loading is requested once, not on every recomposition.
    LaunchedEffect(viewModel) { viewModel.handleAction(ShowAccountsEvent) }
    viewModel.effects.observe { picked ->
        activity?.run {
            // For a wallet pick with id W, the result carries the extra wallet = W.
            setResult(Activity.RESULT_OK, Intent().putExtra(picked.kind, picked.item.id))
            finish()
        }
    }
    // Uses the loading state until the view model emits one.
    val state = viewModel.states.observeAsState(SelectAccountScreen as SelectState) { it }.value
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.auth_select_account_title), style = AppTheme.typography.title)
        // Any state other than content shows the spinner under the title and skips the lists.
        if (state !is SelectAccountContent) return@Column CircularProgressIndicator()
        val send = viewModel::handleAction
        state.accounts.mainAccount?.let { LinkButton(it.title) { send(MainAccountEvent(it)) } }
        state.accounts.accounts.forEach { LinkButton(it.title) { send(SelectedAccountEvent(it)) } }
        state.accounts.wallets.forEach { LinkButton(it.title) { send(WalletEvent(it)) } }
        state.accounts.cards.forEach { LinkButton(it.title) { send(CardEvent(it)) } }
        state.accounts.linkedCards.forEach { LinkButton(it.title) { send(LinkedCardEvent(it)) } }
    }
}
