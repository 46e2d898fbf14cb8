/*
 * Tries the authenticators in list order and returns the first successful result, always in
 * full-emission mode.
 */
package npi.spay

import spay.sdk.RedirectActivity

class AuthenticatorChain {
    suspend fun authenticate(
        chain: List<Authenticator>,
        activity: RedirectActivity
    ): AuthResult {
        // Authenticators that cannot run on this activity, or that fail, are skipped.
        chain.forEach { authenticator ->
            if (authenticator.canAuthenticate(activity)) {
                val activityAuthResult = authenticator.authenticate(
                    activity = activity,
                    authMode = AuthMode.AUTH_FOR_FULL_EMISSION
                )
                if (activityAuthResult.isSuccess()) {
                    return activityAuthResult
                }
            }
        }
        // Reached when the chain is empty or no authenticator succeeded.
        return NoAuthResult()
    }
}
