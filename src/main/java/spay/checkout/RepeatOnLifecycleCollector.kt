package spay.checkout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Collects only while the lifecycle is at least minState. Each return to that state starts a fresh
 * collection, and falling below it cancels collection.
 */
class RepeatOnLifecycleCollector(
    private val lifecycleOwner: LifecycleHost,
    private val minState: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val collector: StateCollector,
) {
    suspend fun collect() = lifecycleOwner.repeatOnLifecycle(minState) {
        flow.collect(collector)
    }
}
