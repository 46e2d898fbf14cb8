package ru.evtatia.sdk.march

/**
 * One step of a feature: the next [state] and the commands that run for it. An input command
 * yields the next action, which goes with this state to the feature's logic; an output command
 * only has a side effect (an effect shown to the screen). The files name it `l_2` and `e_2` too.
 */
class Out<A, S, E>(val state: S, build: Builder.(Builder) -> Unit = {}) {

    internal val inputs = mutableListOf<suspend () -> A>()
    internal val outputs = mutableListOf<suspend () -> Unit>()

    init {
        Builder().let { it.build(it) }
    }

    /** Receiver of the builder block (`a_2` in the files); [state] is the state being built. */
    inner class Builder {
        val state: S get() = this@Out.state

        fun input(command: suspend () -> A) {
            inputs += command
        }

        fun output(command: suspend () -> Unit) {
            outputs += command
        }
    }

    companion object {
        /** Keeps [state] and waits for the next action from [source]. */
        fun <A, S, E> keep(state: S, source: suspend () -> A): Out<A, S, E> = Out(state) { input(source) }

        /** Shows [state] through [showState], which waits for the screen's next action. */
        fun <A, S, E> show(state: S, showState: suspend (S) -> A): Out<A, S, E> = Out(state) { input { showState(state) } }

        /** Shows [state] through [showState] while [command] runs; each yields an action. */
        fun <A, S, E> showWhile(state: S, showState: suspend (S) -> A, command: suspend () -> A): Out<A, S, E> = Out(state) {
            input(command)
            input { showState(state) }
        }
    }
}

/** Adds an input command to [out] (`f`/`d` in the files). */
fun <A, S, E> input(out: Out<A, S, E>.Builder, command: suspend () -> A) = out.input(command)

/** Adds an output command to [out] (`i` in the files). */
fun <A, S, E> output(out: Out<A, S, E>.Builder, command: suspend () -> Unit) = out.output(command)
