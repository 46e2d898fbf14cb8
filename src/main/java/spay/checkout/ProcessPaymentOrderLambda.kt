/*
 * Defers a suspending call that hands the stored order request and sink to processor.process.
 */
package spay.checkout

class ProcessPaymentOrderLambda(
    private val processor: OrderProcessor,
    private val request: OrderRequest,
    private val sink: kotlinx.coroutines.i0_2
) : suspend () -> Unit {
    override suspend fun invoke() {
        processor.process(request, sink)
    }
}
