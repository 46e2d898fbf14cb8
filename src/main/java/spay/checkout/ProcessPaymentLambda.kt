/*
 * Defers a suspending call that hands the stored request and sink to processor.process.
 */
package spay.checkout

class ProcessPaymentLambda(
    private val processor: PaymentProcessor,
    private val request: PaymentRequest,
    private val sink: kotlinx.coroutines.i0_2
) : suspend () -> Unit {
    override suspend fun invoke() {
        processor.process(request, sink)
    }
}
