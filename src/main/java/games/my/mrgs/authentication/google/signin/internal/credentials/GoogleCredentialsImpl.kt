/*
 * Signs a user in to Google through Android Credential Manager and turns the returned ID token
 * into MRGS credentials. A login first requests a GetGoogleIdOption limited to previously
 * authorized accounts. If Credential Manager reports no credential, loginInternal retries once
 * with a GetSignInWithGoogleOption, and an error from that second request is final. On success
 * handleSignIn parses the token, reads its expiry from the JWT payload, reports the user info and
 * the login, and delivers Credentials on the main thread. No session is kept: isLoggedIn is false,
 * and the current user, avatar and access token queries report errors.
 */
package games.my.mrgs.authentication.google.signin.internal.credentials

import android.app.Activity
import android.content.Context
import android.util.Base64
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import games.my.mrgs.SocialAuthReporter
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.authentication.MRGSAccessToken
import games.my.mrgs.authentication.MRGSAchievements
import games.my.mrgs.authentication.MRGSAuthentication
import games.my.mrgs.authentication.MRGSAuthenticationError
import games.my.mrgs.authentication.MRGSAvatarCallback
import games.my.mrgs.authentication.MRGSLeaderBoards
import games.my.mrgs.authentication.MRGSLoginCallback
import games.my.mrgs.authentication.MRGSUser
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignInParams
import games.my.mrgs.authentication.internal.AuthErrors
import games.my.mrgs.authentication.internal.AuthToken
import games.my.mrgs.authentication.internal.AuthUser
import games.my.mrgs.authentication.internal.AuthUtils
import games.my.mrgs.authentication.internal.Credentials
import games.my.mrgs.utils.MRGSThreadUtil
import games.my.mrgs.utils.optional.BiConsumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val TAG = "GoogleCredentials"

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class GoogleCredentialsImpl(
    context: Context,
    private val params: MRGSGoogleSignInParams
) : MRGSGoogleSignIn() {

    /**
     * Created once from the constructor context and shared by login and logout.
     */
    private var credentialManager: CredentialManager = CredentialManager.create(context)

    /**
     * Takes the second dot-separated JWT segment, decodes it as unpadded base64url, parses it as
     * JSON and returns the "exp" claim unchanged. For example, a payload of {"exp":3600} yields
     * 3600. A wrong part count, bad base64, invalid JSON or a missing claim is logged and yields
     * 0, so login still succeeds with an expiration of 0.
     */
    private fun getExpirationTime(idToken: String): Long {
        return try {
            // JWT payload is base64url-encoded without padding
            val content = Base64.decode(splitToken(idToken)[1], Base64.NO_PADDING or Base64.URL_SAFE)
            val payload = String(content)
            val jwtData = JSONObject(payload)
            jwtData.getLong("exp")
        } catch (e: Exception) {
            MRGSLog.d("GoogleCredentials get expiration time error: $e")
            0
        }
    }

    /**
     * The credential id becomes the user id under this social id. The avatar URL is null when the
     * credential carries no picture.
     */
    private fun getUserFromGoogleCredential(googleIdTokenCredential: GoogleIdTokenCredential): MRGSUser {
        return AuthUser
            .builder(googleIdTokenCredential.id, socialId)
            .withFirstName(googleIdTokenCredential.givenName)
            .withLastName(googleIdTokenCredential.familyName)
            .withAvatarUrl(googleIdTokenCredential.profilePictureUri?.toString())
            .build()
    }

    /**
     * Runs inside the IO coroutine from loginInternal, so every callback is switched to Main.
     * Credentials that are not a CustomCredential, or not of the Google ID token type, are
     * rejected before any parsing.
     */
    private suspend fun handleSignIn(result: GetCredentialResponse, callback: MRGSLoginCallback) {
        // Handle the successfully returned credential.
        val credential = result.credential
        if (credential !is CustomCredential) {
            MRGSLog.d("GoogleCredentials unexpected type of credential")
            withContext(Dispatchers.Main) {
                callback.onError(AuthErrors.apiError("Unexpected type of credential class: ${result.credential}"))
            }
            return
        }

        if (credential.type != GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            MRGSLog.d("GoogleCredentials Unexpected credential type: ${credential.type}")
            withContext(Dispatchers.Main) {
                callback.onError(AuthErrors.apiError("Unexpected credential type: ${credential.type}"))
            }
            return
        }

        try {
            // createFrom throws GoogleIdTokenParsingException on malformed credential data, and
            // that case is handled by the catch below.
            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
            val accessToken = AuthToken
                .builder(socialId)
                .withAccessToken(googleIdTokenCredential.idToken)
                .withExpirationDate(getExpirationTime(googleIdTokenCredential.idToken))
                .build()

            val user = getUserFromGoogleCredential(googleIdTokenCredential)
            // User info is reported before the Credentials object exists and before the caller
            // hears of success.
            sendUserInfoToMRGS(accessToken, user)

            val credentials = Credentials(socialId).apply {
                this.accessToken = accessToken
                this.user = user
                this.userId = user.userId
            }

            // The login is reported before the success callback is posted to Main.
            SocialAuthReporter.reportLogin(socialId)
            withContext(Dispatchers.Main) {
                callback.onSuccess(credentials)
            }
        } catch (e: GoogleIdTokenParsingException) {
            MRGSLog.d("GoogleCredentials received an invalid google id token response $e")
            withContext(Dispatchers.Main) {
                callback.onError(AuthErrors.apiError("GoogleCredentials received an invalid google id token response $e"))
            }
        }
    }

    /**
     * Sends a request with a single credential option in a new IO scope, so the call returns at
     * once and the result arrives only through the callback. At most two requests happen: the
     * GetGoogleIdOption one, then a GetSignInWithGoogleOption one if no credential was found.
     */
    private fun loginInternal(
        activity: Activity,
        credentialOption: CredentialOption,
        callback: MRGSLoginCallback
    ) {
        val request: GetCredentialRequest = GetCredentialRequest.Builder()
            .addCredentialOption(credentialOption)
            .build()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // getCredential suspends while Credential Manager may show its UI over the given
                // activity.
                val result = credentialManager.getCredential(activity, request)
                handleSignIn(result, callback)
            } catch (e: NoCredentialException) {
                // The sign-in-with-Google option is the last one to try.
                if (credentialOption is GetSignInWithGoogleOption) {
                    withContext(Dispatchers.Main) {
                        callback.onError(AuthErrors.apiError(e.message))
                    }
                    return@launch
                }
                MRGSLog.d("GoogleCredentials try login with google options")
                val googleSignInWithGoogle =
                    GetSignInWithGoogleOption.Builder(params.clientId).build()
                // The recursive call launches a fresh coroutine with the fallback option. Because
                // that option is a GetSignInWithGoogleOption, another NoCredentialException ends
                // in the error branch above rather than looping.
                loginInternal(activity, googleSignInWithGoogle, callback)
            } catch (e: GetCredentialException) {
                MRGSLog.d("GoogleCredentials login credential exception: $e")
                withContext(Dispatchers.Main) {
                    callback.onError(AuthErrors.apiError(e.message))
                }
            }
        }
    }

    /**
     * Merges the user bundle and the token bundle into one bundle; on a key collision, putAll lets
     * the token's value win.
     */
    private fun sendUserInfoToMRGS(accessToken: MRGSAccessToken, user: MRGSUser) {
        val credentialsBundle = AuthUtils.toBundle("google_credentials", user)
        credentialsBundle.putAll(AuthUtils.toBundle(accessToken))
        SocialAuthReporter.reportUserInfo(credentialsBundle)
    }

    @Throws(Exception::class)
    private fun splitToken(token: String): Array<String?> {
        // The regex escapes the dot so that it splits on literal dots. Trailing empty strings are
        // dropped, so "h.p." gives ["h","p"], which the check below turns back into ["h","p",""].
        val parts: Array<String?> =
            token.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val fixedParts = if (parts.size == 2 && token.endsWith(".")) {
            // the token was missing the signature part.  add a blank part.
            arrayOf(parts[0], parts[1], "")
        } else {
            parts
        }

        // Any count other than three throws; getExpirationTime catches it and falls back to 0.
        if (fixedParts.size != 3) {
            throw Exception(
                String.format(
                    "GoogleCredentials The token was expected to have 3 parts, but got %s.",
                    fixedParts.size
                )
            )
        }
        return fixedParts
    }

    ////////////////// Override methods /////////////////

    override fun getSocialId(): String {
        // Used as the social id of every token, user and Credentials object built here.
        return "google_credentials"
    }

    override fun getAccessToken(callback: BiConsumer<MRGSAccessToken?, MRGSError?>) {
        MRGSLog.function()
        // Always reports NOT_LOGGED_IN, because no token is stored after login.
        callback.accept(
            null, MRGSError(
                MRGSAuthenticationError.NOT_LOGGED_IN.code,
                MRGSAuthenticationError.NOT_LOGGED_IN.description
            )
        )
    }

    override fun getCurrentUser(callback: MRGSAuthentication.UserCallback) {
        MRGSLog.function()
        // Reported synchronously on the caller's thread, unlike login errors, which are posted to
        // Main.
        callback.onError(AuthErrors.apiError("GoogleCredentials current user is always null!"))
    }

    override fun getUserAvatar(info: MRGSUser, callback: MRGSAvatarCallback) {
        MRGSLog.function()
        // Passing 0 by 0 delegates to the sized overload, which always reports an error.
        getUserAvatar(info, 0, 0, callback)
    }

    @Keep
    override fun getAchievements(): MRGSAchievements? {
        MRGSLog.function()
        MRGSLog.d("GoogleCredentials#getAchievements not supported.")
        return null
    }

    @Keep
    override fun getLeaderBoards(): MRGSLeaderBoards? {
        MRGSLog.function()
        MRGSLog.d("GoogleCredentials#getLeaderBoards not supported.")
        return null
    }

    override fun isLoggedIn(): Boolean {
        MRGSLog.function()
        // Always false, since a successful login leaves no state in this object.
        return false
    }

    override fun login(callback: MRGSLoginCallback) {
        MRGSLog.function()
        // Uses the current activity that MRGService tracks. Without one, the error is posted to
        // the UI thread to match the thread on which login results arrive.
        val activity = MRGService.getInstance().currentActivity
        if (activity != null) {
            login(activity, callback)
        } else {
            MRGSLog.d("GoogleCredentials can't logged in, activity is null!")
            MRGSThreadUtil.runOnUiThread {
                callback.onError(AuthErrors.apiError("GoogleCredentials can't logged in, activity is null!"))
            }
        }
    }

    override fun logout() {
        MRGSLog.function()
        // Fire and forget: the clear runs on IO, any failure is only logged, and the caller gets
        // no completion signal.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val request = ClearCredentialStateRequest()
                credentialManager.clearCredentialState(request)
                MRGSLog.d("GoogleCredentials logout success.")
            } catch (e: Exception) {
                MRGSLog.d("GoogleCredentials can't logged out: $e")
            }
        }
    }

    override fun setOnExternalLogoutListener(listener: MRGSAuthentication.OnExternalLogoutListener?) {
        MRGSLog.function()
        // The listener is ignored and never stored.
        MRGSLog.d("GoogleCredentials#setOnExternalLogoutListener not supported.")
    }

    override fun isLoggedIn(callback: BiConsumer<Boolean, MRGSError?>) {
        MRGSLog.function()
        // Always delivers false with no error.
        callback.accept(isLoggedIn, null)
    }

    override fun getUserAvatar(
        info: MRGSUser,
        width: Int,
        height: Int,
        callback: MRGSAvatarCallback
    ) {
        MRGSLog.function()
        // Always fails, whatever the user or size.
        callback.onError(AuthErrors.apiError("GoogleCredentials current user is always null! Can't get user avatar."))
    }

    override fun login(scopes: MutableList<String?>?, callback: MRGSLoginCallback) {
        MRGSLog.function()
        // Scopes are ignored; this is the same as the activity-less login.
        login(callback)
    }

    ///////////////// Google Credentials methods ///////////////////

    override fun login(activity: Activity, callback: MRGSLoginCallback) {
        MRGSLog.function()
        // The first attempt restricts the request to accounts already authorized for this server
        // client id and enables auto-select. If none match, loginInternal falls back to the
        // sign-in-with-Google option.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(true)
            .setServerClientId(params.clientId)
            .setAutoSelectEnabled(true)
            .build()

        loginInternal(activity, googleIdOption, callback)
    }

    override fun login(
        activity: Activity,
        scopes: MutableList<String?>?,
        callback: MRGSLoginCallback
    ) {
        MRGSLog.function()
        // Scopes are ignored; the same two-step Credential Manager flow runs.
        login(activity, callback)
    }
}
