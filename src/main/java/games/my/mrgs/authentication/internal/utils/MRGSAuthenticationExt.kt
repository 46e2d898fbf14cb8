/*
 * Wraps the callback-based current-user lookup of MRGSAuthentication into suspend functions that
 * differ only in how a failure surfaces: as a null id, a null user, or a thrown
 * IllegalStateException carrying the error text. A separate check reports whether a WebView can be
 * created by touching the CookieManager.
 */
package games.my.mrgs.authentication.internal.utils

import android.app.Activity
import android.webkit.CookieManager
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSError
import games.my.mrgs.authentication.MRGSAuthentication
import games.my.mrgs.authentication.MRGSUser
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
suspend fun MRGSAuthentication.getSezamIdOrNull(): String? {
    // Resumes only while the coroutine is still active, so an answer arriving after cancellation
    // is dropped instead of resuming a finished continuation; any error becomes a null id.
    return suspendCancellableCoroutine { cont ->
        getCurrentUser(object : MRGSAuthentication.UserCallback {
            override fun onSuccess(user: MRGSUser) {
                if (cont.isActive) {
                    cont.resume(user.userId)
                }
            }

            override fun onError(error: MRGSError) {
                if (cont.isActive) {
                    cont.resume(null)
                }
            }
        })
    }
}

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
suspend fun MRGSAuthentication.getUserOrNull(): MRGSUser? {
    // Not cancellable: the caller stays suspended until getCurrentUser answers, and every error is
    // turned into a null user.
    return suspendCoroutine { cont ->
        getCurrentUser(object : MRGSAuthentication.UserCallback {
            override fun onSuccess(user: MRGSUser) {
                cont.resume(user)
            }

            override fun onError(error: MRGSError) {
                cont.resume(null)
            }
        })
    }
}

/**
 * Gives the current user, or throws with the error's text.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
suspend fun MRGSAuthentication.getUser(): MRGSUser {
    return suspendCancellableCoroutine { cont ->
        getCurrentUser(object : MRGSAuthentication.UserCallback {
            override fun onSuccess(user: MRGSUser) {
                if (cont.isActive) cont.resume(user)
            }

            override fun onError(error: MRGSError) {
                if (cont.isActive) cont.resumeWith(Result.failure(IllegalStateException(error.errorText)))
            }
        })
    }
}

/**
 * False where the device has no WebView (creating one throws).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun Activity.isWebViewAvailable(): Boolean = try {
    // Only the side effect of obtaining the instance matters; its value is discarded and any
    // exception makes the function return false.
    CookieManager.getInstance()
    true
} catch (e: Exception) {
    false
}
