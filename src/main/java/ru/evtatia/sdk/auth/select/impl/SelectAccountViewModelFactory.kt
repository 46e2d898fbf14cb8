/*
 * Builds the account-selection view model: each create call makes a new RuntimeViewModel and hands
 * it one builder for its first output, which shows SelectAccountScreen, and one for a
 * SelectAccountStore fed from both the runtime and this factory.
 */
package ru.evtatia.sdk.auth.select.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.select.AccountPicked
import ru.evtatia.sdk.auth.select.SelectAccountScreen
import ru.evtatia.sdk.auth.select.SelectEvent
import ru.evtatia.sdk.auth.select.SelectState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

private typealias SelectRuntime = RuntimeViewModel<SelectState, SelectEvent, AccountPicked>

class SelectAccountViewModelFactory(
    private val interactor: AccountInteractor,
    private val handler: ActionHandler?
) : ViewModelProvider.Factory {

    // The requested class is ignored and the cast is unchecked, so a type mismatch fails only
    // where the caller uses the result.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SelectRuntime(
            "SelectAccount",
            { createInitialState(this) },
            { createStore(this@SelectAccountViewModelFactory, this) }
        ) as T
    }

    companion object {

        private fun createStore(
            factory: SelectAccountViewModelFactory,
            runtime: SelectRuntime
        ) = SelectAccountStore(
            showState = runtime.showState,
            showEffect = runtime.showEffect,
            source = runtime.source,
            interactor = factory.interactor,
            handler = factory.handler
        )

        private fun createInitialState(runtime: SelectRuntime) =
            Out.show<SelectEvent, SelectState, AccountPicked>(SelectAccountScreen, runtime.showState)
    }
}
