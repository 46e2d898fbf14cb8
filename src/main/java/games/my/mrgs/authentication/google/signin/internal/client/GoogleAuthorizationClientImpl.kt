/*
 * Implements Google sign-in on top of the Play services Identity authorization API, always asking
 * only for the email scope. Login and status checks build a fresh authorization request from the
 * current activity. A granted token is stored in currentToken, while a result carrying only a
 * pending intent is handed to AuthorizationClientActivity for user consent. After a token arrives,
 * the profile is fetched from Google's userinfo endpoint on an IO coroutine under a mutex, cached
 * in currentUser, and reported together with the token. Achievements, leaderboards and external
 * logout listeners are not supported.
 */
package games.my.mrgs.authentication.google.signin.internal.client

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.SocialAuthReporter
import games.my.mrgs.authentication.MRGSAccessToken
import games.my.mrgs.authentication.MRGSAchievements
import games.my.mrgs.authentication.MRGSAuthentication
import games.my.mrgs.authentication.MRGSAuthenticationError
import games.my.mrgs.authentication.MRGSAvatarCallback
import games.my.mrgs.authentication.MRGSLeaderBoards
import games.my.mrgs.authentication.MRGSLoginCallback
import games.my.mrgs.authentication.MRGSUser
import games.my.mrgs.authentication.google.signin.MRGSGoogleSignIn
import games.my.mrgs.authentication.internal.AuthErrors
import games.my.mrgs.authentication.internal.AuthToken
import games.my.mrgs.authentication.internal.AuthUser
import games.my.mrgs.authentication.internal.AuthUtils
import games.my.mrgs.authentication.internal.Credentials
import games.my.mrgs.internal.api.ApiClient
import games.my.mrgs.internal.api.Request
import games.my.mrgs.utils.MRGSThreadUtil
import games.my.mrgs.authentication.internal.OnResultCallback
import games.my.mrgs.utils.optional.BiConsumer
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Token and user state live in this instance only and are cleared by logout; nothing here persists
 * them.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class GoogleAuthorizationClientImpl : MRGSGoogleSignIn() {
    // PUBLIC

    @WorkerThread
    override fun getAchievements(): MRGSAchievements? {
        MRGSLog.function()
        // Always yields null, so callers must handle an absent achievements object.
        MRGSLog.d("GoogleAuthorizationClient#getAchievements not supported.")
        return null
    }

    @WorkerThread
    override fun getLeaderBoards(): MRGSLeaderBoards? {
        MRGSLog.function()
        // Always yields null, just like getAchievements.
        MRGSLog.d("GoogleAuthorizationClient#getLeaderBoards not supported.")
        return null
    }

    /**
     * This id tags built tokens, users, credentials and login reports; sendUserInfoToMRGS repeats
     * the same literal instead of reading it.
     */
    override fun getSocialId(): String = "google_authorize_client"

    override fun isLoggedIn(callback: BiConsumer<Boolean, MRGSError>) {
        MRGSLog.function()
        // Without a foreground activity no request can be made, so the callback gets false with an
        // API error at once.
        val activity = MRGService.getInstance().currentActivity
        if (activity != null) {
            // Each call sends a new authorize request; if the email scope is already granted, the
            // result carries a token without any UI.
            val task = getAuthorizationResultTask(activity)
            task.addOnSuccessListener {
                // A result that needs consent has no token and counts as not logged in; its
                // pending intent is ignored here, so no UI is shown.
                if (it?.accessToken != null) {
                    setCurrentToken(it.accessToken!!)
                    callback.accept(true, null)
                } else {
                    callback.accept(false, null)
                }
            }.addOnFailureListener {
                // Only a failed task produces an error; a plain "not granted" answer is reported
                // with a null error.
                callback.accept(
                    false,
                    AuthErrors.apiError("GoogleAuthorizationClient $it")
                )
            }
        } else {
            callback.accept(
                false,
                AuthErrors.apiError("GoogleAuthorizationClient current activity is null.")
            )
        }
    }

    override fun isLoggedIn(): Boolean {
        // Blocking variant that may wait on Google for up to 350 ms; see isLoggedInBlock.
        return isLoggedInBlock()
    }

    override fun login(callback: MRGSLoginCallback) {
        val activity = MRGService.getInstance().currentActivity
        if (activity != null) {
            login(activity, callback)
        } else {
            MRGSLog.d("GoogleAuthorizationClient can't logged in, activity is null!")
            // Errors are posted to the UI thread so callers see the same thread as on other login
            // paths.
            MRGSThreadUtil.runOnUiThread {
                callback.onError(AuthErrors.apiError("GoogleAuthorizationClient can't logged in, activity is null!"))
            }
        }
    }

    override fun login(scopes: List<String>?, callback: MRGSLoginCallback) {
        // Requested scopes are ignored; the request always asks for email only.
        login(callback)
    }

    override fun login(activity: Activity, callback: MRGSLoginCallback) {
        MRGSLog.function()
        // Three outcomes: a token is present (done), a pending intent is present (consent needed),
        // or neither (error).
        val task = getAuthorizationResultTask(activity)
        task.addOnSuccessListener {
            val accessToken = it.accessToken
            if (accessToken != null) {
                MRGSLog.d("GoogleAuthorizationClient has exist accessToken.")
                handleResultWithToken(accessToken, callback)
            } else {
                val pendingIntent = it.pendingIntent
                if (pendingIntent != null) {
                    MRGSLog.d("GoogleAuthorizationClient start authorize activity with pendingIntent.")
                    // The helper activity runs the consent screen and returns the granted access
                    // token string to onSuccess.
                    AuthorizationClientActivity.startActivity(activity,
                        pendingIntent,
                        object : OnResultCallback<String, MRGSError> {
                            override fun onFailure(error: MRGSError) {
                                MRGSThreadUtil.runOnUiThread {
                                    callback.onError(error)
                                }
                            }

                            override fun onSuccess(accessTokenId: String) {
                                // handleResultWithToken dispatches the final callback itself, so
                                // no thread switch is made here.
                                handleResultWithToken(accessTokenId, callback)
                            }
                        })
                } else {
                    MRGSThreadUtil.runOnUiThread {
                        // Reached when the result carries neither a token nor a pending intent.
                        callback.onError(AuthErrors.apiError("GoogleAuthorizationClient can't get any result"))
                    }
                }
            }
        }.addOnFailureListener {
            MRGSLog.d("GoogleAuthorizationClient Has OnFailure: $it")
            MRGSThreadUtil.runOnUiThread {
                callback.onError(AuthErrors.apiError(it.toString()))
            }
        }
    }

    override fun login(
        activity: Activity,
        scopes: List<String>?,
        callback: MRGSLoginCallback
    ) {
        // Scopes are dropped here too, so every login path ends in login(activity, callback).
        login(activity, callback)
    }

    override fun logout() {
        MRGSLog.function()
        // Only local state is cleared; the grant is not revoked, so a later authorize request may
        // return a token again without prompting.
        currentToken = null
        currentUser = null
    }

    override fun getAccessToken(callback: BiConsumer<MRGSAccessToken?, MRGSError?>) {
        MRGSLog.function()
        val activity = MRGService.getInstance().currentActivity
        if (activity != null) {
            val task = getAuthorizationResultTask(activity)
            task.addOnSuccessListener {
                if (it.accessToken != null) {
                    // The token is refreshed from the new result before the callback receives it,
                    // so callers get the latest value.
                    setCurrentToken(it.accessToken!!)
                    callback.accept(currentToken, null)
                } else {
                    // Needing consent and a failed request both map to NOT_LOGGED_IN; only a
                    // missing activity maps to NOT_AVAILABLE.
                    val error = MRGSAuthenticationError.NOT_LOGGED_IN
                    callback.accept(null, MRGSError(error.code, error.description))
                }
            }.addOnFailureListener {
                val error = MRGSAuthenticationError.NOT_LOGGED_IN
                callback.accept(null, MRGSError(error.code, error.description))
            }
        } else {
            val error = MRGSAuthenticationError.NOT_AVAILABLE
            callback.accept(null, MRGSError(error.code, "Current activity is null."))
        }
    }

    override fun getCurrentUser(callback: MRGSAuthentication.UserCallback) {
        MRGSLog.function()
        // Login is checked again through a new authorize request, which also refreshes
        // currentToken before the profile request reads it.
        isLoggedIn { isLoggedIn, _ ->
            if (isLoggedIn) {
                // The network call must not run on the main thread; getUser switches to Main
                // itself before calling back.
                CoroutineScope(Dispatchers.IO).launch {
                    getUser(callback)
                }
            } else {
                callback.onError(AuthErrors.notLoggedIn())
            }
        }
    }

    override fun getUserAvatar(info: MRGSUser, callback: MRGSAvatarCallback) {
        MRGSLog.function()
        // Zero sizes are passed, but the sized overload ignores width and height anyway.
        getUserAvatar(info, 0, 0, callback)
    }

    override fun getUserAvatar(
        info: MRGSUser,
        width: Int,
        height: Int,
        callback: MRGSAvatarCallback
    ) {
        MRGSLog.function()
        // loadUserAvatar launches its own IO coroutine; its early errors (empty URL, no context)
        // are delivered on this UI-thread hop.
        MRGSThreadUtil.runOnUiThread {
            loadUserAvatar(info, callback)
        }
    }

    override fun setOnExternalLogoutListener(listener: MRGSAuthentication.OnExternalLogoutListener?) {
        MRGSLog.function()
        MRGSLog.d("GoogleAuthorizationClient#setOnExternalLogoutListener not supported.")
    }

    // PRIVATE

    internal suspend fun getUser(callback: MRGSAuthentication.UserCallback) {
        try {
            // Concurrent profile fetches run one at a time; each still makes its own request
            // rather than reusing a fetched result.
            mutex.lock(null)
            try {
                // Connect timeout is 30 seconds and read timeout is 5 seconds.
                val timeout = 30
                val readTimeout = 5
                val client = ApiClient.ApiClientBuilder()
                    .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
                    .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
                    .build()

                // The token travels as a query parameter; if currentToken is null, String.format
                // inserts the text "null", so the request should fail and end in onError.
                val url = String.format(
                    "https://www.googleapis.com/oauth2/v1/userinfo?alt=json&access_token=%s",
                    currentToken?.accessToken
                )
                val request = Request.RequestBuilder()
                    .url(url)
                    .build()


                // Blocking execute is acceptable because callers run this on Dispatchers.IO.
                val response = client.newCall(request).execute()

                // An unsuccessful response becomes an IOException so it shares the single catch
                // path below.
                if (!response.isSuccessful) {
                    val message = "Can't get user profile," +
                            "response.code:${response.code} - ${response.message}"
                    throw IOException(message)
                }

                val userInfo = response.body
                // A null or empty body is treated as a failure as well.
                if (userInfo != null && userInfo.isNotEmpty()) {
                    val userJsonObject = JSONObject(userInfo)
                    // optString returns an empty string for missing keys, so a profile without
                    // "id" still builds a user with an empty id.
                    val user = AuthUser.builder(userJsonObject.optString("id"), socialId)
                        .withFirstName(userJsonObject.optString("given_name"))
                        .withLastName(userJsonObject.optString("family_name"))
                        .withAvatarUrl(userJsonObject.optString("picture"))
                        .build()
                    currentUser = user

                    // The success callback runs on Main while the mutex is still held; the finally
                    // block releases it only after the callback returns.
                    withContext(Dispatchers.Main) {
                        callback.onSuccess(user)
                    }
                } else {
                    val message = "User data profile is empty"
                    throw IOException(message)
                }
            } finally {
                mutex.unlock(null)
            }
        } catch (e: Exception) {
            MRGSLog.d("GoogleAuthorizationClient Can't get user profile: $e")
            // Every failure reaches the caller as an API error on the main thread.
            withContext(Dispatchers.Main) {
                callback.onError(AuthErrors.apiError("Can't get user profile: $e"))
            }
        }
    }

    private fun getAuthorizationResultTask(activity: Activity): Task<AuthorizationResult> {
        // Email is the only scope requested on every path, so login and the status checks share
        // the same grant.
        val googleScopes = listOf(
            Scope("email")
        )
        // A new request and client are built on each call; nothing is cached between calls.
        val req = AuthorizationRequest.builder().setRequestedScopes(googleScopes).build()
        return Identity.getAuthorizationClient(activity).authorize(req)
    }

    private fun handleResultWithToken(
        accessTokenId: String,
        callback: MRGSLoginCallback
    ) {
        // The token is stored before the profile fetch, and the credentials take that token
        // object.
        setCurrentToken(accessTokenId)
        val credentials = Credentials(socialId)
        credentials.accessToken = currentToken
        // Login succeeds even if the profile fetch fails; the caller then gets credentials without
        // a user attached.
        getCurrentUser(object : MRGSAuthentication.UserCallback {
            override fun onSuccess(user: MRGSUser) {
                credentials.setUser(user)
                credentials.setUserId(user.userId)
                // User info is reported only after a profile was fetched.
                sendUserInfoToMRGS(credentials.accessToken, user)
                MRGSThreadUtil.runOnUiThread {
                    callback.onSuccess(credentials)
                }
            }

            override fun onError(error: MRGSError) {
                MRGSLog.d("GoogleAuthorizationClient can't get user: $error")
                MRGSThreadUtil.runOnUiThread {
                    callback.onSuccess(credentials)
                }
            }
        })
        // The login report is sent at once, before the asynchronous profile fetch finishes.
        SocialAuthReporter.reportLogin(socialId)
    }

    private fun loadUserAvatar(user: MRGSUser, callback: MRGSAvatarCallback) {
        val context = MRGService.getAppContext()
        if (context != null) {
            val avatarUri = user.avatarUrl
            // A missing avatar fails fast without any network access.
            if (avatarUri.isEmpty()) {
                val message = "avatar uri is null or empty"
                callback.onError(AuthErrors.apiError(message))
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // use closes the URL stream once decoding ends; the resulting value is a
                        // Drawable, or null if decoding failed.
                        val stream = URL(avatarUri).openStream().use {
                            Drawable.createFromStream(it, null)
                        }
                        if (stream != null) {
                            // Decoded images are usually BitmapDrawables, so drawableToBitmap
                            // normally returns their bitmap without redrawing.
                            val bitmap: Bitmap = drawableToBitmap(stream)
                            withContext(Dispatchers.Main) {
                                callback.onSuccess(bitmap)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                callback.onError(AuthErrors.apiError("Couldn't retrieve avatar, drawable is null"))
                            }
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            callback.onError(AuthErrors.apiError("Couldn't retrieve avatar: $e"))
                        }
                    }
                }
            }
        } else {
            // Without an application context the avatar is not loaded and an error is returned
            // instead.
            callback.onError(AuthErrors.apiError("AppContext not set"))
        }
    }

    private fun isLoggedInBlock(): Boolean {
        var isLoggedIn: Boolean
        val currentAccessToken = currentToken?.accessToken
        // A cached non-empty token short-circuits to true without asking Google, so the token may
        // be stale.
        if (currentAccessToken != null && currentAccessToken.isNotEmpty()) {
            isLoggedIn = true
        } else {
            val activity = MRGService.getInstance().currentActivity
            if (activity != null) {
                val task = getAuthorizationResultTask(activity)
                try {
                    // The wait is capped at 350 ms; a timeout or any other exception lands in the
                    // catch and yields false.
                    val taskResult = Tasks.await(task, 350, TimeUnit.MILLISECONDS)
                    if (taskResult != null) {
                        val accessToken = taskResult.accessToken
                        if (accessToken != null) {
                            // A token found here is cached, so the next call takes the fast path.
                            setCurrentToken(accessToken)
                            isLoggedIn = true
                        } else {
                            isLoggedIn = false
                        }
                    } else {
                        isLoggedIn = false
                    }
                } catch (e: Exception) {
                    MRGSLog.d("GoogleAuthorizationClient get exception when await result: $e")
                    isLoggedIn = false
                }
            } else {
                isLoggedIn = false
            }
        }
        return isLoggedIn
    }

    internal fun drawableToBitmap(drawable: Drawable): Bitmap {
        var bitmap: Bitmap?
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
            if (bitmap != null) return bitmap
        }
        // Drawables without an intrinsic size, such as ones reporting -1, are drawn into a 120x120
        // bitmap; a 64x48 drawable gives a 64x48 bitmap.
        bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(bitmap)
        // Bounds match the canvas, so the drawable is scaled to fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Only for internal using
     */
    internal fun setCurrentToken(accessToken: String) {
        // Only the access token string is set; the built token is tagged with this client's social
        // id.
        currentToken = AuthToken.builder(socialId)
            .withAccessToken(accessToken)
            .build()
    }

    private fun sendUserInfoToMRGS(accessToken: MRGSAccessToken, user: MRGSUser) {
        // The user bundle is extended with the token bundle; on a shared key, the token's value
        // wins because putAll overwrites it.
        val bundle = AuthUtils.toBundle("google_authorize_client", user).run {
            putAll(AuthUtils.toBundle(accessToken))
            this
        }
        SocialAuthReporter.reportUserInfo(bundle)
    }

    /**
     * Written by setCurrentToken and logout, and read by getUser, getAccessToken and
     * isLoggedInBlock.
     */
    internal var currentToken: MRGSAccessToken? = null
    private var currentUser: MRGSUser? = null

    /**
     * Guards only getUser, so profile requests do not overlap.
     */
    private val mutex: Mutex = Mutex()
}
