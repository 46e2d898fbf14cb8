/*
 * Rewrites the host of outgoing requests before they go down the interceptor chain, choosing
 * between the provider's current host and its API host, and reports I/O failures back to the
 * provider. When the provider is disabled the request passes through untouched. When the request
 * already targets either known host it is sent unchanged. Otherwise HostUtils.shouldSwap picks the
 * API host or the current host, the URI authority is replaced, and the rebuilt request is sent
 * through proceedSafely.
 */
package games.my.mrgs.internal.api

import android.net.Uri
import games.my.mrgs.MRGSLog
import java.io.IOException

/**
 * Interceptor that replaces the host of a request with a host from the [HostProvider].
 */
internal class HostSwapInterceptor(
    private val hostProvider: HostProvider = HostProvider.getInstance(),
) : Interceptor {
    override fun intercept(chain: Interceptor.InterceptorChain?): HttpResponse {
        // The parameter is nullable in the interface, but a null chain is rejected at once with a
        // NullPointerException.
        if (chain == null) {
            throw NullPointerException("Chain is null")
        }
        val request = chain.request()
        if (!hostProvider.enabled) {
            // This path skips proceedSafely, so failures are not passed to
            // hostProvider.onHttpError.
            return chain.proceed(chain.request())
        }
        val url = request.url
        val host = url.host
        val currentHost = hostProvider.currentHost
        val serverHost = hostProvider.apiHost
        // request already targets a known host, do nothing
        if (host == currentHost || host == serverHost) {
            return proceedSafely(chain, request)
        }
        // any other host we don't know, check for apiHost
        val newHost = if (HostUtils.shouldSwap(host)) serverHost else currentHost
        // create new url with the chosen host
        val newUrl = try {
            // Replacing the authority swaps host, port and user info, and keeps the scheme, path
            // and query.
            Uri.parse(request.uri().toString())
                .buildUpon()
                .authority(newHost)
                .build()
                .toString()
        } catch (t: Exception) {
            MRGSLog.error("HostSwap couldn't change host $host to $newHost")
            // If parsing or rebuilding fails, the original request is still sent, so a bad URL
            // never blocks the call.
            return proceedSafely(chain, request)
        }
        val newRequest = request.newBuilder().url(newUrl).build()
        return proceedSafely(chain, newRequest)
    }

    /**
     * Forwards the request. On an IOException it passes the request URL and the error to
     * hostProvider.onHttpError, then rethrows. Any other exception passes through without being
     * reported.
     */
    private fun proceedSafely(
        chain: Interceptor.InterceptorChain,
        request: Request
    ): HttpResponse {
        var errorSent = false
        try {
            val response = chain.proceed(request)
            errorSent = true
            return response
        } catch (t: IOException) {
            if (!errorSent) {
                val url = request.url.toString()
                hostProvider.onHttpError(url, t)
            }
            throw t
        }
    }
}
