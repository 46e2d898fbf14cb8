/*
 * Sends a request down the chain and repeats it under a retry Configuration, stamping headers that
 * let the server link the attempts. A configuration attached to the request takes precedence over
 * the one built from the constructor block. Each attempt is either returned with its start and end
 * times, or thrown, once the attempt index reaches maxRetries or the policy declines. Otherwise
 * the thread sleeps, and if a response was received the request is rebuilt with a fresh unique id,
 * the previous id and the failure reason.
 */
package games.my.mrgs.internal.api

import games.my.mrgs.CryptoUtils
import games.my.mrgs.utils.MRGSPair
import util.ThreadUtils

class HttpRequestRetryInterceptor(
    block: HttpRequestRetry.Configuration.() -> Unit
) : Interceptor {

    private val configuration = HttpRequestRetry.Configuration().apply(block)

    /**
     * The old unique id becomes the previous-request identifier, or an empty string if there was
     * none. The fail reason is built from the response code and message.
     */
    private fun buildRetryRequest(originalRequest: Request, response: HttpResponse) : Request {
        // remove old header if exists
        val oldIdPair: MRGSPair<String, String>? = originalRequest.headerPairs().firstOrNull {
            it.first == "mrgs-request-unique-id"
        }?.also {
            // Removal acts on originalRequest's own header collection before newBuilder is called,
            // so stale tracking headers are not sent twice.
            originalRequest.headers.remove(it)
        }
        originalRequest.headerPairs().filter {
            it.first == "mrgs-previous-request-identifier" || it.first == "mrgs-previous-request-fail-reason"
        }.forEach {
            originalRequest.headers.remove(it)
        }

        val failReason = "code: ${response.code} message: ${response.message}"

        return originalRequest.newBuilder()
            .addHeader("mrgs-request-unique-id", CryptoUtils.uniqueId())
            .addHeader(
                "mrgs-previous-request-identifier",
                oldIdPair?.second ?: ""
            )
            .addHeader(
                "mrgs-previous-request-fail-reason",
                failReason
            ).build()
    }

    private fun addUniqueId(request: Request) : Request {
        return request.newBuilder()
            .addHeader("mrgs-request-unique-id", CryptoUtils.uniqueId())
            .build()
    }

    private fun addUserAgent(request: Request): Request {
        return request.newBuilder()
            .addHeader("User-Agent", "MRGSHTTPRequest")
            .build()
    }

    override fun intercept(chain: Interceptor.InterceptorChain): HttpResponse {
        var request = addUniqueId(addUserAgent(chain.request()))
        val requestStart = System.currentTimeMillis()

        // The configuration and the policy checks read chain.request(), the request as received,
        // not the copy with the added headers.
        val conf = chain.request().retryConfiguration ?: configuration
        val maxRetry = conf.maxRetries

        var response: HttpResponse? = null
        var throwable: Throwable? = null
        var i = 0

        while (true) {
            try {
                response = chain.proceed(request)
                // Because i counts from 0, maxRetries 3 allows up to four sends, and the last
                // response is returned whatever its code.
                if (i >= maxRetry) {
                    return response.newBuilder()
                        .requestStartMillis(requestStart)
                        .responseEndMillis(System.currentTimeMillis())
                        .build()
                }

                val retry = conf.shouldRetry(RetryAttempt(i), chain.request(), response)
                if (!retry) {
                    return response.newBuilder()
                        .requestStartMillis(requestStart)
                        .responseEndMillis(System.currentTimeMillis())
                        .build()
                }
            } catch (cause: Throwable) {
                throwable = cause
                if (i >= maxRetry) {
                    throw cause
                }
                val retry = conf.shouldRetryOnException(RetryAttempt(i), chain.request(), cause)
                if (!retry) {
                    throw cause
                }
            }

            // wait before the next attempt and mark the retried request with the previous id and failure
            i++
            ThreadUtils.sleep(conf.delayMillis(RetryContext(chain.request(), response, throwable), i))
            // Response is not cleared between attempts. After an exception it still holds the last
            // received response, if any. If no response has arrived yet, the request is resent
            // unchanged.
            response?.also {
                request = buildRetryRequest(request, it)
            }
        }
    }

}
