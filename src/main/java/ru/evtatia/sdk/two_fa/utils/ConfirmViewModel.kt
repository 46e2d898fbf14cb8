package ru.evtatia.sdk.two_fa.utils

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * The view model of a confirmation step: it shows [initial] and starts a session with [start];
 * [logic] builds the step's reducer.
 */
@Composable
internal fun <S, A, E> confirmViewModel(
    name: String,
    initial: S,
    start: suspend () -> A,
    logic: RuntimeViewModel<S, A, E>.() -> (S, A) -> Out<A, S, E>,
): RuntimeViewModel<S, A, E> = viewModel(key = name) {
    RuntimeViewModel(name, { Out(initial) { input { showState(state) }; input(start) } }, logic)
}
