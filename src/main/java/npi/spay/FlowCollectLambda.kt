/*
 * Invoking it collects a flow of API result lists into the data holder and suspends until the flow
 * completes.
 */
package npi.spay

import android.content.Context
import kotlinx.coroutines.flow.Flow

internal class FlowCollectLambda(
    private val flow: Flow<List<ApiResult>>,
    private val dataHolder: DataHolder,
    private val context: Context
) {
    suspend operator fun invoke() {
        flow.collect(DataHolderCollector(dataHolder, context))
    }
}
