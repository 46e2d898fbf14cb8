/*
 * Hosts the entry step. It gets or creates a RuntimeViewModel under a fixed key through
 * EntryPointViewModelFactory, then observes that model's states and effects. It draws a CodeStep
 * without a form, which shows a message and a retry only in InitialError. A Complete effect hands
 * the session types to onComplete, and back calls onCancel.
 */
package ru.evtatia.sdk.two_fa.entryPoint.presentation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.R
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointViewModelFactory
import ru.evtatia.sdk.two_fa.utils.CodeStep
import ru.evtatia.sdk.two_fa.utils.CodeStepState
import ru.evtatia.sdk.two_fa.utils.ResourceMapper

/** Loads the session types of the config's process and hands them to [onComplete]. */
@Composable
internal fun EntryPointScreen(
    config: Config,
    interactor: EntryPointInteractor,
    resourceMapper: ResourceMapper,
    onComplete: (List<SessionType>) -> Unit,
    onCancel: () -> Unit,
) {
    // The factory takes the saved-state owner. remember(owner) rebuilds the factory only when the
    // owner changes.
    val owner = LocalSavedStateRegistryOwner.current
    // If a view model is already stored under ENTRY_POINT, it is returned and the factory goes
    // unused. The config and interactor of that later call then have no effect.
    val viewModel = viewModel<RuntimeViewModel<EntryPoint.State, EntryPoint.Action, EntryPoint.Effect>>(
        key = EntryPointViewModelFactory.ENTRY_POINT,
        factory = remember(owner) { EntryPointViewModelFactory(config, interactor, owner) },
    )
    // This is null until the first state arrives, which leaves failure null, so the step shows no
    // message.
    val state by viewModel.states.observeAsState<EntryPoint.State, EntryPoint.State?>(null) { it }
    // Each effect is collected once while composed, and only Complete is acted on.
    viewModel.effects.observe { if (it is EntryPoint.Effect.Complete) onComplete(it.sessionTypes) }
    val failure = (state as? EntryPoint.State.InitialError)?.failure
    // For example, in Init the message is empty and onRetry is null. In InitialError the message
    // is the mapped failure and onRetry sends Reload, which the logic turns into Init with a new
    // load.
    CodeStep(
        title = stringResource(R.string.two_fa_entry_point_title),
        state = CodeStepState(
            form = false,
            message = failure?.let(resourceMapper::failureMessage).orEmpty(),
            onRetry = failure?.let { { viewModel.handleAction(EntryPoint.Action.Reload) } },
        ),
        onBack = onCancel,
    )
}
