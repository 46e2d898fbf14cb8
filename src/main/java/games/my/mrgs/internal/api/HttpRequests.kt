/*
 * Helpers that build a Request from a builder lambda and suspend the caller until the ApiClient's
 * asynchronous call finishes. The coroutine resumes with the response, or throws the IOException
 * reported by onFailure.
 */
package games.my.mrgs.internal.api

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

fun buildRequest(build: Request.RequestBuilder.() -> Unit): Request {
    val builder = Request.RequestBuilder()
    builder.build()
    return builder.build()
}

suspend fun awaitCall(
    apiClient: ApiClient,
    request: Request
): HttpResponse {
    // suspendCoroutine has no cancellation hook, so the enqueued call is not tied to the
    // coroutine's cancellation.
    return suspendCoroutine { continuation ->
        val call = apiClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: HttpResponse) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

        })
    }
}

suspend fun executeRequest(
    apiClient: ApiClient,
    build: Request.RequestBuilder.() -> Unit
): HttpResponse {
    val request = buildRequest(build)
    return awaitCall(apiClient, request)
}
