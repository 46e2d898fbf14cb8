/*
 * Passes on only DataState values with SuccessStatus; non-DataState values throw
 * ClassCastException.
 */
package spay.checkout

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val dataState = value as DataState
        if (dataState.status is SuccessStatus) {
            downstream.emit(value)
        }
    }
}
