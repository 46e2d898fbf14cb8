/*
 * Bridges the Google authorization flow to a plain callback. startActivity parks the callback in
 * the companion and launches this activity with the PendingIntent. onCreate starts that intent's
 * sender for a result, and onActivityResult reads the access token from the returned Intent
 * through the Identity authorization client. Every outcome goes through deliver, which hands the
 * token or an error to the parked callback and finishes the activity.
 */
package games.my.mrgs.authentication.google.signin.internal.client

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.annotation.RestrictTo
import com.google.android.gms.auth.api.identity.Identity
import games.my.mrgs.MRGSError
import games.my.mrgs.authentication.internal.AuthErrors
import games.my.mrgs.authentication.internal.OnResultCallback

/**
 * Shows Google's consent screen (the authorization result's PendingIntent) and hands the access
 * token that it grants, or the failure, to the callback.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class AuthorizationClientActivity : Activity() {

    companion object {
        private const val EXTRA_PENDING_INTENT = "games.my.mrgs.auth.PENDING_INTENT"
        private const val REQUEST_CODE = 7002

        /**
         * Kept in the companion because a callback can't travel inside an Intent. A new
         * startActivity call before the previous flow delivers replaces it, so only the latest
         * caller hears back.
         */
        @Volatile
        private var pendingCallback: OnResultCallback<String, MRGSError>? = null

        @JvmStatic
        fun startActivity(activity: Activity, pendingIntent: PendingIntent, callback: OnResultCallback<String, MRGSError>) {
            pendingCallback = callback
            activity.startActivity(Intent(activity, AuthorizationClientActivity::class.java).putExtra(EXTRA_PENDING_INTENT, pendingIntent))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the consent screen was already launched, so it isn't started a second
        // time.
        if (savedInstanceState != null) return
        @Suppress("DEPRECATION")
        val pendingIntent = intent.getParcelableExtra<PendingIntent>(EXTRA_PENDING_INTENT)
        if (pendingIntent == null) {
            deliver(null, AuthErrors.apiError("GoogleAuthorizationClient has no consent screen to show"))
            return
        }
        try {
            startIntentSenderForResult(pendingIntent.intentSender, REQUEST_CODE, null, 0, 0, 0)
        } catch (e: Exception) {
            deliver(null, AuthErrors.apiError("GoogleAuthorizationClient couldn't show the consent screen: $e"))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request started with REQUEST_CODE counts. A result other than RESULT_OK and a
        // missing result Intent are both reported as a cancellation.
        if (requestCode != REQUEST_CODE) return
        if (resultCode != RESULT_OK || data == null) {
            deliver(null, AuthErrors.apiError("GoogleAuthorizationClient authorization cancelled"))
            return
        }
        try {
            val token = Identity.getAuthorizationClient(this).getAuthorizationResultFromIntent(data).accessToken
            if (token != null) deliver(token, null) else deliver(null, AuthErrors.apiError("GoogleAuthorizationClient no access token"))
        } catch (e: Exception) {
            deliver(null, AuthErrors.apiError("GoogleAuthorizationClient authorization failed: $e"))
        }
    }

    private fun deliver(token: String?, error: MRGSError?) {
        val callback = pendingCallback
        // Cleared before the call, so one callback gets at most one result. With neither a token
        // nor an error, the callback still fails with the generic API error.
        pendingCallback = null
        if (token != null) callback?.onSuccess(token) else callback?.onFailure(error ?: AuthErrors.apiError(null))
        finish()
    }
}
