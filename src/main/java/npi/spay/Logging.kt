package npi.spay

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/** Whether the SDK logs at all (the host app's debug switch). */
class LoggingContract(val isEnabled: Boolean)

/** The merchant's options: whether gateway traffic may be written to the log. */
class MerchantOptionsRepository(val isNetworkLogAllowed: Boolean)

/** Writes the gateway traffic to the log when both the SDK and the merchant allow it. */
class LoggingInterceptorLogger(
    private val contract: LoggingContract,
    private val merchantOptionsRepository: MerchantOptionsRepository,
) : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        if (contract.isEnabled && merchantOptionsRepository.isNetworkLogAllowed) Log.d("SPayNetwork", message)
    }
}
