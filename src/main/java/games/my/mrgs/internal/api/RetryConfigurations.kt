/*
 * Lets one request carry its own retry policy, which HttpRequestRetryInterceptor uses in place of
 * its default.
 */
package games.my.mrgs.internal.api

fun Request.RequestBuilder.configureRetry(block: HttpRequestRetry.Configuration.() -> Unit): Request.RequestBuilder {
    val configuration = HttpRequestRetry.Configuration()
    configuration.block()
    return retryConfiguration(configuration)
}
