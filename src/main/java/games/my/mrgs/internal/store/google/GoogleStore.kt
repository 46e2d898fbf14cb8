/*
 * Supplies the Play billing country code as the credential and caches it after the first success.
 * requestCredentials uses double-checked locking: a lock-free check of the cache, then a second
 * check under the mutex. If billing is still available, it runs one config query bounded by a
 * ten-second timeout and then always ends the connection. getUserId returns whatever is cached
 * without querying.
 */
package games.my.mrgs.internal.store.google

import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.store.CredentialStore
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

class GoogleStore(private val context: Context) : CredentialStore {

    private val mutex = Mutex()
    /**
     * Null when building the billing client throws, which makes refreshCredentials return false
     * for the life of this store.
     */
    private val billingClient = try {
        BillingClient(context)
    } catch (e: Exception) {
        MRGSLog.d("MRGSGoogleStore(core) couldn't create google billing: $e")
        null
    }

    private var countryCode: String? = null

    override suspend fun requestCredentials(): String? {
        if(countryCode != null) {
            return countryCode
        }

        if (refreshCredentials()) {
            mutex.lock()

            try {
                if(countryCode != null) {
                    return countryCode
                }

                if (refreshCredentials()) {
                    return try {
                        // After 10 seconds withTimeout throws TimeoutCancellationException, which
                        // is logged and rethrown like any other failure.
                        withTimeout(10_000) {
                            billingClient?.queryBillingConfig()?.also {
                                MRGSLog.d("MRGSGoogleStore(core) getBillingConfigAsync result: ${it.result.responseCode}, ${it.result.debugMessage}")
                                it.config?.let { config ->
                                    MRGSLog.d("MRGSGoogleStore(core) getBillingConfigAsync config: ${config.countryCode}")
                                    countryCode = config.countryCode
                                }
                            }
                            countryCode
                        }
                    } catch (e: Exception) {
                        MRGSLog.d("Couldn't request google billing country code: ${e.stackTraceToString()}")
                        throw e
                    } finally {
                        runCatching { billingClient?.disconnect() }
                    }
                }

            } finally {
                mutex.unlock()
            }

        }

        // Reached when billing is unavailable; it returns the cache, which is null unless another
        // caller already filled it.
        return countryCode
    }

    override fun getUserId(): String? {
        return countryCode
    }

    override suspend fun refreshCredentials(): Boolean {
        return billingClient != null && billingClient.isAvailable()
    }

}
