package npi.spay

import android.content.Context
import spay.checkout.SpayGatewayApi
import spay.sdk.RedirectActivity
import spay.sdk.data.dto.response.SdkAuthResponseBodyDto
import spay.sdk.domain.model.request.SdkAuthRequestBody

// Sign-in for the SDK session: authenticators are tried in turn (AuthenticatorChain).

enum class AuthMode { AUTH_FOR_FULL_EMISSION }

data class AuthToken(val value: String, val tokenKind: String?, val scope: String?)

open class AuthResult(val token: AuthToken?) {
    fun isSuccess() = token != null
}

class NoAuthResult : AuthResult(null)

interface Authenticator {
    fun canAuthenticate(activity: RedirectActivity): Boolean
    suspend fun authenticate(activity: RedirectActivity, authMode: AuthMode): AuthResult
}

abstract class AuthEmission

/** What the host app handed over for an app token: the payload and what kind of token it asks for. */
data class TokenPayload(val payload: String, val tokenKind: String?, val tokenScope: String?)

/** Keeps the app-token payload in the SDK's preferences. */
class AppTokenStore(context: Context) {
    private val prefs = context.getSharedPreferences("spay_app_token", Context.MODE_PRIVATE)

    fun save(payload: TokenPayload) {
        prefs.edit().putString(KEY_PAYLOAD, payload.payload).putString(KEY_KIND, payload.tokenKind)
            .putString(KEY_SCOPE, payload.tokenScope).apply()
    }

    fun getPayload(): TokenPayload? =
        prefs.getString(KEY_PAYLOAD, null)?.let { TokenPayload(it, prefs.getString(KEY_KIND, null), prefs.getString(KEY_SCOPE, null)) }

    private companion object {
        const val KEY_PAYLOAD = "payload"
        const val KEY_KIND = "kind"
        const val KEY_SCOPE = "scope"
    }
}

/** Exchanges the payload for a token at the gateway's sdkAuth address. */
class AppTokenRepository internal constructor(private val api: SpayGatewayApi, private val sdkAuthUrl: String) {
    suspend fun requestToken(payload: TokenPayload, requestId: String?, tokenRequestId: String?): SdkAuthResponseBodyDto? =
        api.sdkAuth(sdkAuthUrl, SdkAuthRequestBody(payload.payload, requestId, tokenRequestId)).body()
}

/** Signs in with the app token that the host app's payload buys. */
class AppTokenAuthenticator(private val resolver: AppTokenResolver) : Authenticator {
    override fun canAuthenticate(activity: RedirectActivity) = resolver.appTokenStoreSP.getPayload() != null

    override suspend fun authenticate(activity: RedirectActivity, authMode: AuthMode) =
        AuthResult(resolver.fetchToken(null, authMode.name))
}
