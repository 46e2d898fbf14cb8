/*
 * Implements the MY.GAMES login as a round trip through the browser. login makes a random session
 * token, registers it with myGamesKt and opens a signed login URL in Custom Tabs. myGamesKt
 * reports the confirmed credentials through onCredentialChanged, which stores them and hands them
 * to the waiting login callback, or to the subscription listener when none is waiting. The
 * credentials are restored from storage at construction and read by isLoggedIn, getCurrentUser,
 * getAccessToken and openHub.
 */
package games.my.mrgs.authentication.mygames.internal

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.RestrictTo
import androidx.browser.customtabs.CustomTabsIntent
import games.my.mrgs.CryptoUtils
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.authentication.MRGSAccessToken
import games.my.mrgs.authentication.MRGSAuthentication
import games.my.mrgs.authentication.MRGSAvatarCallback
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.MRGSLoginCallback
import games.my.mrgs.authentication.MRGSMyGamesAuthParams
import games.my.mrgs.authentication.MRGSUser
import games.my.mrgs.authentication.internal.AuthErrors
import games.my.mrgs.authentication.internal.AuthToken
import games.my.mrgs.authentication.internal.AuthUser
import games.my.mrgs.authentication.internal.AuthUtils
import games.my.mrgs.authentication.internal.Credentials
import games.my.mrgs.authentication.internal.utils.CustomTabsUtils
import games.my.mrgs.authentication.mygames.MRGSMyGames
import games.my.mrgs.authentication.mygames.MRGSMyGamesHubPage
import games.my.mrgs.utils.MRGSThreadUtil
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import java.net.URL
import java.util.UUID
import org.json.JSONObject

/**
 * The MY.GAMES account once the module has its params. Login hands a session token to the account
 * site, opened in the browser (Custom Tabs); when the app comes back to the front, the SDK asks the
 * server whether the token was confirmed and takes the credentials it gives. The credentials are
 * kept as the cached session until logout or expiry.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class MyGamesImpl(
    appId: String,
    private val secret: String,
    private val params: MRGSMyGamesAuthParams
) : MRGSMyGames() {

    /**
     * Initialised before credentials. Its callback routes the credentials it reports to
     * onCredentialChanged.
     */
    private val myGamesKt = MyGamesKt(appId, params) { onCredentialChanged(it) }

    /**
     * Restored when the object is built, so a stored session counts as logged in until its token
     * expires. Methods copy it to a local once, so their checks and their use see the same value.
     */
    @Volatile
    private var credentials: MRGSCredentials? = restoreCredentials()

    /**
     * Only one login waits at a time. A second login replaces this callback, and the first one
     * never hears back.
     */
    @Volatile
    private var pendingLogin: MRGSLoginCallback? = null
    private var externalLogoutListener: MRGSAuthentication.OnExternalLogoutListener? = null
    private var subscriptionListener: OnSubscriptionListener? = null
    /**
     * These login-page options are read only when loginUrl builds a URL, so a change affects the
     * next login, not a page already open.
     */
    private var excludedNetworks: List<String>? = null
    private var primaryNetwork: String? = null
    private var hideBrandOccurrences = false
    private var ignoreCachedSession = false
    private var localisationEnabled = true

    val host: String
        get() = myGamesKt.authHost

    fun setLocalisationEnabled(isEnabled: Boolean) {
        localisationEnabled = isEnabled
    }

    /**
     * The app came to the front (also back from the browser): an expired session ends, and a
     * session token waiting for confirmation is checked.
     */
    fun onAppStart() {
        val current = credentials
        val token = current?.accessToken
        // The session ends here only when a stored token has expired. The external logout listener
        // is then told on the UI thread, with the social id "mygames". With no session at all,
        // nobody is notified.
        if (token != null && AuthUtils.isExpired(token)) {
            clearCredentials()
            externalLogoutListener?.let { listener -> MRGSThreadUtil.runOnUiThread { listener.onExternalLogout(socialId) } }
        }
        myGamesKt.restoreAndRunSessionTokenChecking()
    }

    fun getAccessToken(): MRGSAccessToken? = credentials?.accessToken

    override fun isLoggedIn(): Boolean {
        // No credentials or no token means logged out. Otherwise the answer depends only on
        // AuthUtils.isExpired for the stored token.
        val token = credentials?.accessToken ?: return false
        return !AuthUtils.isExpired(token)
    }

    override fun isLoggedIn(callback: BiConsumer<Boolean, MRGSError>) = callback.accept(isLoggedIn, null)

    override fun login(callback: MRGSLoginCallback) = login(null as List<String>?, callback)

    override fun login(scopes: List<String>?, callback: MRGSLoginCallback) {
        // Without a current activity the browser can't be opened, so the error goes to the
        // callback at once on the calling thread.
        val activity = MRGService.getInstance().currentActivity
        if (activity == null) {
            callback.onError(AuthErrors.activityNotAttached())
            return
        }
        login(activity, scopes, callback)
    }

    override fun login(activity: Activity, callback: MRGSLoginCallback) = login(activity, null, callback)

    override fun login(activity: Activity, scopes: List<String>?, callback: MRGSLoginCallback) {
        MRGSLog.function()
        val cached = credentials
        // A live cached session skips the browser unless setIgnoreCachedSession(true) was called.
        // The scopes are then ignored, and success is posted to the UI thread.
        if (cached != null && isLoggedIn && !ignoreCachedSession) {
            MRGSThreadUtil.runOnUiThread { callback.onSuccess(cached) }
            return
        }
        val sessionToken = UUID.randomUUID().toString()
        val url = loginUrl(sessionToken, scopes)
        // The callback and the session token are both set before the browser opens, so a
        // confirmation that arrives while the page is still showing finds this callback.
        pendingLogin = callback
        myGamesKt.setSessionToken(sessionToken)
        try {
            val customTabs = CustomTabsIntent.Builder().setShowTitle(true).build()
            val browser = CustomTabsUtils.getPackage(activity)
            // A browser package is forced only when CustomTabsUtils names one other than
            // BROWSER_SYSTEM_CHOICE. Otherwise Android resolves the handler for the URL.
            if (browser != null && browser != CustomTabsUtils.BROWSER_SYSTEM_CHOICE) {
                customTabs.intent.setPackage(browser)
            }
            customTabs.launchUrl(activity, url)
        } catch (e: Exception) {
            MRGSLog.error("MRGSMyGamesAuth couldn't open the login page, cause: ", e)
            // The pending callback and the session token are undone, so a stray confirmation isn't
            // taken for this login. The error is reported on the calling thread.
            pendingLogin = null
            myGamesKt.setSessionToken(null)
            callback.onError(AuthErrors.apiError("Couldn't open the browser: ${e.message}"))
        }
    }

    /**
     * The account site's login page, signed with the SDK's secret: it confirms the session token
     * once the user has logged in.
     */
    private fun loginUrl(sessionToken: String, scopes: List<String>?): Uri {
        // Parameter order matters, because the hash covers the encoded query built so far, in this
        // order. With only client_id and session_token, the hashed text is
        // client_id=…&session_token=… followed by & and the secret. The hash goes last, so it
        // isn't part of its own input.
        val builder = Uri.parse("https://${myGamesKt.authHost}").buildUpon()
            .path("/login/")
            .appendQueryParameter("client_id", params.clientId)
            .appendQueryParameter("session_token", sessionToken)
        // A null or empty scope list, network list or primary network adds no parameter. Scopes
        // are joined with spaces and excluded networks with commas, and hide_brand appears only
        // with the value 1.
        if (localisationEnabled) builder.appendQueryParameter("lang", myGamesKt.getLocale())
        scopes?.takeIf { it.isNotEmpty() }?.let { builder.appendQueryParameter("scope", it.joinToString(" ")) }
        excludedNetworks?.takeIf { it.isNotEmpty() }?.let { builder.appendQueryParameter("excluded_networks", it.joinToString(",")) }
        primaryNetwork?.takeIf { it.isNotEmpty() }?.let { builder.appendQueryParameter("primary_network", it) }
        if (hideBrandOccurrences) builder.appendQueryParameter("hide_brand", "1")
        val query = builder.build().encodedQuery
        return builder.appendQueryParameter("hash", CryptoUtils.hash("$query&$secret")).build()
    }

    /**
     * The server confirmed a session token: from a login, or else from a subscription.
     */
    private fun onCredentialChanged(newCredentials: MRGSCredentials) {
        // Set and stored before any callback runs, so isLoggedIn and getCurrentUser already see
        // the new session inside that callback.
        credentials = newCredentials
        storeCredentials(newCredentials)
        val login = pendingLogin
        // pendingLogin is taken and cleared before posting, so the credentials reach exactly one
        // consumer. That is the waiting login or, failing that, the subscription listener that is
        // current when the posted block runs.
        pendingLogin = null
        MRGSThreadUtil.runOnUiThread {
            if (login != null) {
                login.onSuccess(newCredentials)
            } else {
                subscriptionListener?.onSubscribed(newCredentials)
            }
        }
    }

    override fun logout() {
        MRGSLog.function()
        // The waiting login is dropped without a call, checking stops and the token is forgotten
        // before the session is cleared. The external logout listener isn't told.
        pendingLogin = null
        myGamesKt.stopSessionTokenChecking()
        myGamesKt.setSessionToken(null)
        clearCredentials()
    }

    override fun getSocialId(): String = "mygames"

    override fun getCurrentUser(callback: MRGSAuthentication.UserCallback) {
        // The user is read now, but isLoggedIn is checked only when the block runs on the UI
        // thread. If either check fails, the callback gets notLoggedIn.
        val user = credentials?.user
        MRGSThreadUtil.runOnUiThread {
            if (isLoggedIn && user != null) callback.onSuccess(user) else callback.onError(AuthErrors.notLoggedIn())
        }
    }

    override fun getUserAvatar(info: MRGSUser, callback: MRGSAvatarCallback) = getUserAvatar(info, 0, 0, callback)

    override fun getUserAvatar(info: MRGSUser, width: Int, height: Int, callback: MRGSAvatarCallback) {
        val avatarUrl = info.avatarUrl
        // A null or empty URL fails at once on the calling thread. Otherwise the download runs in
        // the background and each outcome is posted to the UI thread.
        if (avatarUrl.isNullOrEmpty()) {
            callback.onError(AuthErrors.apiError("avatar uri is empty"))
            return
        }
        MRGSThreadUtil.invokeInBackground {
            try {
                val bitmap = URL(avatarUrl).openStream().use { BitmapFactory.decodeStream(it) }
                    ?: throw IllegalStateException("not an image")
                // Scaling needs both sides to be positive. A 128x128 request gives a scaled copy,
                // while 128x0, or the 0x0 of the short overload, keeps the decoded size.
                val avatar = if (width > 0 && height > 0) Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
                MRGSThreadUtil.runOnUiThread { callback.onSuccess(avatar) }
            } catch (e: Exception) {
                MRGSThreadUtil.runOnUiThread { callback.onError(AuthErrors.apiError("Couldn't load avatar: ${e.message}")) }
            }
        }
    }

    override fun setOnExternalLogoutListener(listener: MRGSAuthentication.OnExternalLogoutListener?) {
        externalLogoutListener = listener
    }

    override fun getAccessToken(callback: BiConsumer<MRGSAccessToken, MRGSError>) {
        // Answers synchronously on the caller's thread. A stored but expired token gives a null
        // token with notLoggedIn.
        val token = credentials?.accessToken
        if (token != null && isLoggedIn) callback.accept(token, null) else callback.accept(null, AuthErrors.notLoggedIn())
    }

    override fun openHub() = openHub(null)

    override fun openHub(page: MRGSMyGamesHubPage?) {
        val current = credentials
        // isLoggedIn isn't checked here, so the hub gets the stored user and token even after the
        // token has expired. With no session, both are null.
        myGamesKt.openHub(page, current?.user, current?.accessToken)
    }

    override fun setExcludedNetworks(socials: List<String>?) {
        excludedNetworks = socials
    }

    override fun setPrimaryNetwork(social: String?) {
        primaryNetwork = social
    }

    override fun setHideBrandOccurrences(shouldHide: Boolean) {
        hideBrandOccurrences = shouldHide
    }

    override fun shouldHideBrandOccurrences(): Boolean = hideBrandOccurrences

    override fun setIgnoreCachedSession(ignore: Boolean) {
        ignoreCachedSession = ignore
    }

    override fun shouldIgnoreCachedSession(): Boolean = ignoreCachedSession

    override fun setOnSubscriptionListener(listener: OnSubscriptionListener?) {
        subscriptionListener = listener
    }

    override fun isSubscribed(callback: BiConsumer<Boolean, MRGSError>) = myGamesKt.isSubscribed(callback)

    override fun subscribe(activity: Activity) = subscribe(activity, null, null)

    override fun subscribe(activity: Activity, callback: Consumer<MRGSError>?) = subscribe(activity, null, callback)

    override fun subscribe(activity: Activity, email: String?) = subscribe(activity, email, null)

    override fun subscribe(activity: Activity, email: String?, callback: Consumer<MRGSError>?) {
        myGamesKt.subscribe(activity, email) { error -> callback?.accept(error) }
    }

    private fun clearCredentials() {
        credentials = null
        // The in-memory session and the stored value are cleared together, the stored one by
        // writing null under the same key.
        CryptoUtils.putString(KEY_CREDENTIALS, null)
    }

    private fun storeCredentials(credentials: MRGSCredentials) {
        // Credentials without an access token aren't written, and whatever was stored before stays
        // as it was.
        val token = credentials.accessToken ?: return
        val user = credentials.user
        // putOpt leaves null values out, so a missing refresh token, user id or user field is
        // absent from the JSON rather than stored as null.
        val json = JSONObject()
            .put("accessToken", token.accessToken)
            .putOpt("refreshToken", token.tokenSecret)
            .put("expirationDate", token.expirationDate)
            .putOpt("userId", credentials.userId)
        if (user != null) {
            json.put("user", JSONObject()
                .put("userId", user.userId)
                .putOpt("nickName", user.nickName)
                .putOpt("firstName", user.firstName)
                .putOpt("lastName", user.lastName)
                .putOpt("fullName", user.fullName)
                .putOpt("gender", user.gender)
                .putOpt("birthDate", user.birthDate)
                .putOpt("avatarUrl", user.avatarUrl))
        }
        CryptoUtils.putString(KEY_CREDENTIALS, json.toString())
    }

    /**
     * Any unreadable value, including JSON without accessToken or a user without userId, is logged
     * and treated as no session.
     */
    private fun restoreCredentials(): MRGSCredentials? {
        return try {
            val stored = CryptoUtils.getString(KEY_CREDENTIALS, null)
            if (stored.isNullOrEmpty()) return null
            val json = JSONObject(stored)
            Credentials(socialId).apply {
                accessToken = AuthToken.builder(socialId)
                    .withAccessToken(json.getString("accessToken"))
                    .withTokenSecret(json.optString("refreshToken", null))
                    .withExpirationDate(json.optLong("expirationDate"))
                    .build()
                userId = json.optString("userId", null)
                // Top-level optional strings come back as null when absent. The user fields use
                // optString without a default, so an absent nickName is restored as an empty
                // string. A missing expirationDate reads as 0.
                json.optJSONObject("user")?.let { u ->
                    user = AuthUser.builder(u.getString("userId"), socialId)
                        .withNickName(u.optString("nickName"))
                        .withFirstName(u.optString("firstName"))
                        .withLastName(u.optString("lastName"))
                        .withFullName(u.optString("fullName"))
                        .withGender(u.optString("gender"))
                        .withBirthDate(u.optString("birthDate"))
                        .withAvatarUrl(u.optString("avatarUrl"))
                        .build()
                }
            }
        } catch (e: Exception) {
            MRGSLog.error("MRGSMyGamesAuth couldn't restore the session, cause: ", e)
            null
        }
    }

    private companion object {
        const val KEY_CREDENTIALS = "games.my.mrgs.auth.mygames.credentials"
    }
}
