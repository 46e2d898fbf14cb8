/*
 * Wraps a Kotlin function as a LiveData Observer, so that a second adapter built from the same
 * function equals the first one and hashes the same.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer whose equality and hash follow the wrapped function.
internal class ObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer that also implements FunctionAdapter is compared by its delegate, not only
        // instances of this class.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(t: T) {
        function.invoke(t)
    }

}
