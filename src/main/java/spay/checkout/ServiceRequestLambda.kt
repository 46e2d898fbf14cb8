/*
 * Defers a suspending call that passes the stored request and sink to service.execute.
 */
package spay.checkout

class ServiceRequestLambda(
    private val service: RequestService,
    private val request: ServiceRequest,
    private val sink: kotlinx.coroutines.i0_2
) : suspend () -> Unit {
    override suspend fun invoke() {
        service.execute(request, sink)
    }
}
