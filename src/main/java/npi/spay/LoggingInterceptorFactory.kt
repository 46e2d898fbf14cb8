/*
 * A Dagger factory that builds an OkHttp logging interceptor, whose output goes to a
 * LoggingInterceptorLogger backed by the logging contract and the merchant options repository.
 * Each get call takes both dependencies fresh from their providers and builds a new interceptor.
 */
package npi.spay

import dagger.internal.Preconditions
import dagger.internal.Factory
import javax.inject.Provider
import okhttp3.logging.HttpLoggingInterceptor

class LoggingInterceptorFactory(
    val loggingContractProvider: Provider<LoggingContract>,
    val optionsRepositoryProvider: Provider<MerchantOptionsRepository>
) : Factory<HttpLoggingInterceptor> {


    override fun get(): HttpLoggingInterceptor {
        val loggingContract = loggingContractProvider.get()
        val merchantOptionsRepository = optionsRepositoryProvider.get()
        // BODY level logs request and response headers and bodies.
        return Preconditions.checkNotNullFromProvides(
            HttpLoggingInterceptor(
                LoggingInterceptorLogger(
                    contract = loggingContract,
                    merchantOptionsRepository = merchantOptionsRepository
                )
            ).setLevel(HttpLoggingInterceptor.Level.BODY)
        )
    }
}
