/*
 * Builds the entry-point RuntimeViewModel from a SavedStateHandle. A failure stored in the handle
 * restores an InitialError state; otherwise the model starts in Init and asks the interactor for
 * content. EntryPointBusinessLogic handles the business logic, and later InitialError states write
 * their failure back into the handle.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint
import ru.evtatia.sdk.two_fa.exception.Failure

internal class EntryPointViewModelFactory(
    private val config: Config,
    private val interactor: EntryPointInteractor,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {

        val failure = handle.get<Failure>(FAILURE)
        // A saved Failure gives InitialError(processId, failure), while a null lookup falls back
        // to Init(processId).
        val state = failure?.let { EntryPoint.State.InitialError(config.processId, failure) }
            ?: EntryPoint.State.Init(config.processId)

        return RuntimeViewModel(
            ENTRY_POINT,
            {
                Out(state) {
                    // Show the initial state first
                    input { this@RuntimeViewModel.showState(this@Out.state) }
                    // A restored failure skips the content request, so a recreated model shows the
                    // error again without calling getContent.
                    if (state is EntryPoint.State.Init) {
                        input { interactor.getContent(config.processId) }
                    }
                }
            },
            { EntryPointBusinessLogic(showState, showEffect, source, interactor) }
        ).apply {
            // Keep the initial failure in the saved state so it survives recreation
            states.observeForever { state ->
                when (state) {
                    is EntryPoint.State.InitialError -> handle[FAILURE] = state.failure
                    is EntryPoint.State.Init -> {}
                }
            }
        } as T
    }

    companion object {
        const val ENTRY_POINT = "EntryPoint"
        /**
         * The class-name prefix keeps this key apart from other entries in the same handle.
         */
        private val FAILURE = EntryPointViewModelFactory::class.java.name + ".failure"
    }
}
