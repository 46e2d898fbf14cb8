package ru.evtatia.sdk.march

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * What a screen sees of a feature: its states, its one-shot effects, the failures of its
 * commands, and the door for the screen's actions.
 */
abstract class MarchViewModel<S, A, E> : ViewModel() {
    abstract val states: LiveData<S>
    abstract val effects: Flow<E>
    abstract val exceptions: Flow<Throwable>
    abstract fun handleAction(action: A)
}

/**
 * Runs a feature (`o_2`, `n_2` and the builder `c(...)` in the files): [initial] gives the first
 * [Out]; each action that an input command yields goes with the current state to the reducer that
 * [logic] builds, whose [Out] replaces the state and starts its commands. Commands of one step
 * run side by side; the reducer sees their results one at a time.
 */
open class RuntimeViewModel<S, A, E>(
    val name: String,
    initial: RuntimeViewModel<S, A, E>.() -> Out<A, S, E>,
    logic: RuntimeViewModel<S, A, E>.() -> (S, A) -> Out<A, S, E>,
) : MarchViewModel<S, A, E>() {

    private val actions = Channel<A>(Channel.UNLIMITED)
    private val results = Channel<A>(Channel.UNLIMITED)
    private val stateData = MutableLiveData<S>()
    private val effectChannel = Channel<E>(Channel.UNLIMITED)
    private val exceptionChannel = Channel<Throwable>(Channel.UNLIMITED)

    override val states: LiveData<S> = stateData
    override val effects: Flow<E> = effectChannel.receiveAsFlow()
    override val exceptions: Flow<Throwable> = exceptionChannel.receiveAsFlow()

    /** Shows a state to the screen, then waits for the screen's next action (`b()`). */
    val showState: suspend (S) -> A = { state ->
        stateData.value = state
        actions.receive()
    }

    /** Hands an effect to the screen (`a()`). */
    val showEffect: suspend (E) -> Unit = { effect -> effectChannel.send(effect) }

    /** Waits for the screen's next action without showing anything (`c()`). */
    val source: suspend () -> A = { actions.receive() }

    override fun handleAction(action: A) {
        actions.trySend(action)
    }

    init {
        val reducer = logic()
        viewModelScope.launch(CoroutineName(name)) {
            var out = initial()
            while (true) {
                start(out)
                out = reducer(out.state, results.receive())
            }
        }
    }

    private fun start(out: Out<A, S, E>) {
        out.outputs.forEach { command -> viewModelScope.launch { guarded { command() } } }
        out.inputs.forEach { command -> viewModelScope.launch { guarded { results.send(command()) } } }
    }

    private suspend fun guarded(block: suspend () -> Unit) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            exceptionChannel.send(e)
        }
    }
}
