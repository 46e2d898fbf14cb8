/*
 * Wraps each account-server call that the profile screen needs and turns its JSON answer into the
 * next PassportAction. Every call goes through call(), which maps a ProcessError to RequestFailed.
 * All calls but socialLogin parse their answer with profile() into ProfileReceived. The access
 * token is state shared by all calls, and only restore replaces it.
 */
package ru.evtatia.sdk.auth.passport.impl

import android.net.Uri
import org.json.JSONObject
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.VkOauthCodeParameters
import ru.evtatia.sdk.auth.api.model.ErrorContactTechnicalSupport
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.passport.PassportAction
import ru.evtatia.sdk.auth.passport.Profile
import ru.evtatia.sdk.auth.passport.ProfileItem
import ru.evtatia.sdk.auth.passport.ProfileReceived
import ru.evtatia.sdk.auth.passport.RequestFailed
import ru.evtatia.sdk.auth.passport.SocialLogin
import ru.evtatia.sdk.auth.passport.SocialLoginReceived

/** The account server's profile calls, each answered as the profile's next action. */
class PassportProfileInteractor(private val api: AuthApi, private var accessToken: String) {

    suspend fun load(): PassportAction = call(false) { ProfileReceived(profile(api.post("/account/profile", "accessToken" to accessToken))) }

    /** Signs in again with [token]; only an e-mail token restores access, else support is needed. */
    suspend fun restore(token: String, email: Boolean): PassportAction = call(false) {
        // also runs only after the answer has been parsed, so a failed restore leaves the old
        // token in use.
        ProfileReceived(profile(api.post("/account/restore", "accessToken" to token, "email" to email))).also { accessToken = token }
    }

    /**
     * This call is flagged as binding, so its failure shows the binding error.
     */
    suspend fun socialLogin(provider: OauthServiceProvider): PassportAction = call(true) {
        val answer = api.post("/account/social/start", "accessToken" to accessToken, "provider" to provider.name)
        val clientId = answer.getString("clientId")
        val state = answer.getString("state")
        SocialLoginReceived(
            SocialLogin(
                provider,
                when (provider) {
                    // The when has no else, so it covers each provider; only SBER also reads a
                    // nonce.
                    OauthServiceProvider.SBER -> SberOauthCodeParameters(clientId, state, answer.getString("nonce"))
                    OauthServiceProvider.VK -> VkOauthCodeParameters(clientId, state)
                    OauthServiceProvider.ESIA -> EsiaOauthCodeParameters(clientId, state)
                }
            )
        )
    }

    /** Links [provider] with the code that its sign-in returned ([uri]'s `code`, or [code]). */
    suspend fun bind(provider: OauthServiceProvider, uri: Uri?, code: String? = uri?.getQueryParameter("code")): PassportAction =
        call(true) {
            // A missing code is sent as an empty value.
            val answer = api.post("/account/social/bind", "accessToken" to accessToken, "provider" to provider.name, "code" to (code ?: ""))
            ProfileReceived(profile(answer), updated = provider)
        }

    suspend fun unbind(provider: OauthServiceProvider): PassportAction = call(false) {
        ProfileReceived(profile(api.post("/account/social/unbind", "accessToken" to accessToken, "provider" to provider.name)))
    }

    /**
     * Only ProcessError is caught. The contact_support code becomes a FeatureFailure with
     * ErrorContactTechnicalSupport, every other code goes through toFailure, and the binding flag
     * is passed on.
     */
    private suspend fun call(binding: Boolean, block: suspend () -> PassportAction): PassportAction = try {
        block()
    } catch (e: ProcessError) {
        RequestFailed(if (e.code == "contact_support") FeatureFailure(ErrorContactTechnicalSupport, e.code) else e.toFailure(), binding)
    }

    /**
     * An absent or empty email or phone becomes a null title. Social names go through valueOf, so
     * an unknown name throws outside call()'s catch. For example, {"social":["VK","SBER"]} gives
     * [VK, SBER], and a missing array gives an empty list.
     */
    private fun profile(json: JSONObject) = Profile(
        account = json.getString("account"),
        name = json.getString("name"),
        email = ProfileItem(json.optString("email").ifEmpty { null }),
        phone = ProfileItem(json.optString("phone").ifEmpty { null }),
        boundSocialAccounts = json.optJSONArray("social")?.let { a -> List(a.length()) { OauthServiceProvider.valueOf(a.getString(it)) } } ?: emptyList(),
    )
}
