/*
 * Holds the retry policy used by the retry interceptor: a maximum retry count plus three lambdas
 * that decide the delay, whether a response is retried and whether an exception is retried. The
 * init block installs defaults, so every lateinit lambda is set before use: retry on 5xx codes,
 * retry on any exception except cancellation and timeouts, and exponential delay. Each setter only
 * overwrites its lambda, so the last call wins.
 */
package games.my.mrgs.internal.api

import java.util.concurrent.CancellationException
import kotlin.math.pow
import utils.TimeoutUtils

class HttpRequestRetry {

    class Configuration {
        var maxRetries: Int = 3
        lateinit var delayMillis: (RetryContext, Int) -> Long
        lateinit var shouldRetry: (RetryAttempt, Request, HttpResponse) -> Boolean
        lateinit var shouldRetryOnException: (RetryAttempt, Request, Throwable) -> Boolean

        init {
            retryOnServerErrors()
            retryOnException()
            exponentialDelay()
        }

        fun configureDelayMillis(block: (RetryContext, Int) -> Long) {
            delayMillis = block
        }

        fun exponentialDelay(
            base: Double = 2.0,
            maxDelayMs: Long = 30_000
        ) {
            // A base or cap of zero or less throws IllegalStateException.
            check(base > 0)
            check(maxDelayMs > 0)
            // For example, with base 2 the delay is 2000 ms at retry 1 and 8000 ms at retry 3. At
            // retry 5 it would be 32000 ms, so it is capped at 30000. The power is truncated to
            // whole seconds before it is multiplied by 1000.
            configureDelayMillis { _, retry ->
                minOf(base.pow(retry).toLong() * 1_000, maxDelayMs)
            }
        }

        fun retryIf(block: (RetryAttempt, Request, HttpResponse) -> Boolean) {
            shouldRetry = block
        }

        fun retryOnException(
            retryOnTimeout: Boolean = false
        ) {
            // Timeouts are checked first, so they are retried only when retryOnTimeout is true.
            // Every other cause is retried unless it is a CancellationException.
            retryOnExceptionIf { _, _, cause ->
                if (TimeoutUtils.isTimeout(cause)) {
                    retryOnTimeout
                } else {
                    cause !is CancellationException
                }
            }
        }

        fun retryOnExceptionIf(block: (RetryAttempt, Request, Throwable) -> Boolean) {
            shouldRetryOnException = block
        }

        fun retryOnServerErrors() {
            retryIf { _, _, response -> response.code in 500..599 }
        }
    }
}
