/*
 * Gets an auth token by reading a stored payload, requesting a token from the repository with that
 * payload, and prefixing the returned token with the current OIDC stand URL and a token query
 * parameter. fetchToken runs the flow and the private helpers build the final value.
 */
package npi.spay

import spay.seamlessAuth.core.data.model.OIDCStand

class AppTokenResolver(
    val appTokenStoreSP: AppTokenStore,
    val appTokenRepository: AppTokenRepository
) {

    suspend fun fetchToken(
        tokenRequestId: String?,
        requestId: String?
    ): AuthToken? {
        // Without a stored payload the lookup ends with null, before any repository call.
        val appTokenPayload = appTokenStoreSP.getPayload()
            ?: return null

        val appToken = appTokenRepository.requestToken(
            payload = appTokenPayload,
            requestId = requestId,
            tokenRequestId = tokenRequestId
        )?.token

        return createAuthToken(appToken, appTokenPayload)
    }

    private fun createAuthToken(
        appToken: String?,
        appTokenPayload: TokenPayload
    ): AuthToken? {
        // A null token from the repository gives null, not an AuthToken that holds only the URL
        // prefix.
        return appToken?.let {
            AuthToken(
                value = buildTokenUrl(OIDCStand.actualOIDCStand) + appToken,
                tokenKind = appTokenPayload.tokenKind,
                scope = appTokenPayload.tokenScope
            )
        }
    }

    private fun buildTokenUrl(stand: OIDCStand): String {
        return "${stand.url.normalize()}?token="
    }
}
