/*
 * Collects the flow into the collector each time the lifecycle reaches minState and cancels it
 * when the state drops below. collect suspends until the lifecycle is destroyed.
 */
package spay.checkout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RepeatOnLifecycleCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val minState: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val collector: FlowCollector<Any?>,
) {
    suspend fun collect() = lifecycleOwner.repeatOnLifecycle(minState) {
        flow.collect(collector)
    }
}
