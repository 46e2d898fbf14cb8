/*
 * Fetches the Google Play store country code in a background coroutine and saves it under a fixed
 * key. onAppStarted launches the polling job and onAppStopped cancels it. The shared store field
 * is cleared once the code is saved or the store proves unusable, and that blocks every later
 * launch.
 */
package games.my.mrgs.internal.store

import android.content.Context
import errors.ThrowableUtils
import games.my.mrgs.CryptoUtils
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.store.google.GoogleStore
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StoreManager(context: Context) {
    fun onAppStarted() {
        if (job?.isActive == true) return

        if (store != null) {
            synchronized(this) {
                // Both fields are checked again under the lock, so two concurrent calls cannot
                // start two jobs.
                if (job?.isActive == true) return
                if (store == null) return

                job = scope.launch { updateStoresInfo() }
            }
        }
    }

    fun onAppStopped() {
        job?.cancel()
        job = null
    }

    private suspend fun updateStoresInfo() = withContext(Dispatchers.IO) {
        while (true) {
            try {
                val countryCode = store?.requestCredentials()
                if (!countryCode.isNullOrEmpty()) {
                    CryptoUtils.putString(
                        "billing.google.country_code",
                        countryCode
                    )
                    // A null store tells onAppStarted there is nothing left to do.
                    store = null
                    break
                }
            } catch (throwable: Throwable) {
                val cause = ThrowableUtils.unwrap(throwable)
                MRGSLog.d("MRGServiceStoreManager couldn't get google play store country code, cause: $cause")
                when (cause) {
                    is NoSuchMethodException, is NoSuchMethodError, is ClassNotFoundException -> {
                        store = null
                    }
                }
            }

            val currentStore = store
            if (currentStore != null) {
                if (!currentStore.refreshCredentials()) {
                    store = null
                } else {
                    // Waits five seconds between attempts. If onAppStopped cancels the job, the
                    // cancellation surfaces here, outside the try, and ends the loop.
                    delay(5000L)
                }
            }

            if (!isActive) break
            // Retry only while the store is still usable and has no user id yet
            if (store?.refreshCredentials() == true && store?.getUserId().isNullOrEmpty()) continue
            // This exit is reached once the store is null, or when it has a user id or stops
            // refreshing.
            break
        }
    }

    private var store : CredentialStore? = GoogleStore(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("MRGServiceStoreManager"))
    private var job: Job? = null
}
