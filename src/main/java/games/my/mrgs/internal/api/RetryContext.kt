/*
 * Bundles the request, the last response and the last error for delay calculation. The response
 * and the error may be null.
 */
package games.my.mrgs.internal.api

class RetryContext(
    private val request: Request,
    private val response: HttpResponse?,
    private val throwable: Throwable?,
)
