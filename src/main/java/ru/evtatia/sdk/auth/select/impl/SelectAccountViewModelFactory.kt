package ru.evtatia.sdk.auth.select.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.select.SelectAccountScreen
import ru.evtatia.sdk.march.c
import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.march.o_2

class SelectAccountViewModelFactory(
    private val interactor: AccountInteractor,
    private val handler: ActionHandler?
) : ViewModelProvider.Factory {

    /**
     * modelClass is never checked; the result is cast unchecked to whatever T the caller requests.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return c(
            "SelectAccount",
            { createInitialState(this) },
            { createStore(this@SelectAccountViewModelFactory, this) }
        ) as T
    }

    companion object {

        /**
         * Companion functions have no instance, so create passes the factory in to reach
         * interactor and handler; handler may be null.
         */
        private fun createStore(
            factory: SelectAccountViewModelFactory,
            runtime: o_2
        ) = SelectAccountStore(
            runner = runtime.b(),
            directives = runtime.a(),
            selectorSetter = runtime.c(),
            interactor = factory.interactor,
            handler = factory.handler
        )

        private fun createInitialState(runtime: o_2) =
            l_2.c.a(SelectAccountScreen) {
                f { runtime.b()(c()) }
            }
    }
}
