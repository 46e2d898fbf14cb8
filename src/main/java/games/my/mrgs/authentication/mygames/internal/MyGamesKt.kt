/*
 * Builds and launches MyGames web flows for a project: it works out the account host, asks the
 * server whether the logged-in user is subscribed, opens a signed hub URL in a browser, and opens
 * a subscription page inside an activity. Server calls go through one ServerApi built from the
 * service's host config. Session-token polling is handed to a SessionTokenManager that shares the
 * same api and host getter. Async work runs on a Default-dispatcher scope and switches to the main
 * thread for callbacks. In subscribe, the generated session token reaches the manager only after
 * the user presses continue, and checking starts only once the page closes.
 */
package games.my.mrgs.authentication.mygames.internal

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.annotation.RestrictTo

import games.my.mrgs.CryptoUtils
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGService
import games.my.mrgs.authentication.MRGSAccessToken
import games.my.mrgs.authentication.MRGSAuthentication
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.MRGSMyGamesAuthParams
import games.my.mrgs.authentication.MRGSUser
import games.my.mrgs.authentication.internal.AuthErrors
import games.my.mrgs.authentication.internal.AuthUtils
import games.my.mrgs.authentication.internal.utils.getUser
import games.my.mrgs.authentication.internal.utils.isWebViewAvailable
import games.my.mrgs.authentication.mygames.MRGSMyGames
import games.my.mrgs.authentication.mygames.MRGSMyGamesHubPage
import games.my.mrgs.authentication.mygames.internal.api.ServerApi
import games.my.mrgs.authentication.mygames.internal.api.ServerApiImp
import games.my.mrgs.authentication.mygames.internal.ui.subscription.MyGamesSubscriptionActivity
import games.my.mrgs.internal.EncodedStrings
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.utils.optional.BiConsumer

import java.util.Locale
import java.util.TreeMap
import java.util.UUID

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import application.AuthStorage

import deviceinfo.DeviceIds

@RestrictTo(RestrictTo.Scope.LIBRARY)
class MyGamesKt(private val projectId: String, private val settings: MRGSMyGamesAuthParams, onCredentialChanged: (MRGSCredentials) -> Unit) {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the other coroutines started on
     * this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSMyGamesAuth"))

    /**
     * The service instance is cast to its implementation to reach hostConfig; the api is created
     * once for each MyGamesKt.
     */
    private val api: ServerApi = with(MRGService.getInstance() as MRGServiceImpl) {
        ServerApiImp(projectId, this.hostConfig)
    }

    /**
     * The host is passed as a lambda, so the manager reads authHost on each use instead of a value
     * fixed at construction.
     */
    private val sessionTokenManager = SessionTokenManager(api, { authHost }, onCredentialChanged)


    val authHost:String
        get() {
            val host = settings.host
            // A host given with a scheme returns only its host part, and the dev flag is not
            // applied to it.
            if (!host.isNullOrEmpty() && (host.startsWith("http://") || host.startsWith("https://"))) {
                return Uri.parse(host).host!!
            }
            val domain = if (!host.isNullOrEmpty()) "account.$host" else "account.my.games"
            return if (settings.isDevEnvironment) domain.replace("account.", "account.dev-") else domain
        }


    /**
     * Derived from the device language: "en" gives "en_US", and any other code is repeated in
     * upper case, so "de" gives "de_DE". It is sent as "lang" in the subscription URL.
     */
    fun getLocale():String {
        val mgsDevice = MRGSDevice.getInstance()
        return mgsDevice.language.let { lang ->
            if(lang=="en"){
                "en_US"
            }else {
                "${lang}_${lang.uppercase(Locale.getDefault())}"
            }
        }
    }


    /**
     * Check if user is subscribed
     */
    fun isSubscribed(callback: BiConsumer<Boolean, MRGSError>) {
        coroutineScope.launch {
            val mygames: MRGSAuthentication = MRGSMyGames.getInstance()
            // When the user is not logged in, the callback gets false with a not-logged-in error
            // and no server call is made.
            if (!mygames.isLoggedIn) {
                withContext(Dispatchers.Main) {
                    callback.accept(false, AuthErrors.notLoggedIn())
                }
                return@launch
            }
            try {
                val user = mygames.getUser()
                val lang = MRGSDevice.getInstance().language
                // Null when the settings host is null or empty. A value with a scheme is cut to
                // its host. A value without one has no parsed host, so the assertion throws inside
                // the try and the raw string is used.
                val host = settings.host
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        try {
                            return@let Uri.parse(it).host!!
                        } catch (e: Exception){}
                        return@let it
                    }
                val subscribed = api.isSubscribed(user.userId, lang, host)
                withContext(Dispatchers.Main) {
                    callback.accept(subscribed, null)
                }
            } catch (e: Exception) {
                MRGSLog.error("MRGSMyGamesAuth#isSubscribed failed, cause: ", e)
                withContext(Dispatchers.Main) {
                    callback.accept(false, AuthErrors.apiError(e.message))
                }
            }
        }
    }


    /**
     * Open Hub
     */
    fun openHub(page: MRGSMyGamesHubPage?, user: MRGSUser?, accessToken: MRGSAccessToken?) {
        // The sorted, case-insensitive map fixes the order of the query string that is later
        // hashed, for example appId, cookie, deviceId, host. Keys that differ only in case would
        // overwrite each other.
        val urlParams = TreeMap<String, String>(Comparator { first, second -> first.compareTo(second, ignoreCase = true) }).apply {
            put("t", CryptoUtils.currentTimeSeconds().toString())
            put("platform", "Android")
            // Added as "cookie" only when this JVM system property is set and not empty.
            System.getProperty("mrgs.mygames.operdev")
                ?.takeIf { it.isNotEmpty() }?.let {
                    put("cookie", it)
                }

            val storage = AuthStorage.getInstance()
            put("appId", storage.appId)
            storage.applicationVersion?.takeIf { it.isNotEmpty() }?.let {
                put("appVersion", it)
            }

            storage.applicationBuild?.takeIf { it.isNotEmpty() }?.let {
                put("appBuild", it)
            }

            val account = MRGSUsers.getInstance()
            account.currentUserId?.takeIf { it.isNotEmpty() }?.let {
                put("userId", it)
            }
            account.nickname?.takeIf { it.isNotEmpty() }?.let {
                put("nickname", it)
            }

            val device = MRGSDevice.getInstance()
            device.country?.takeIf { it.isNotEmpty() }?.let {
                put("country", it)
            }
            device.language?.takeIf { it.isNotEmpty() }?.let {
                put("language", it)
            }

            DeviceIds.appsflyerId()?.takeIf { it.isNotEmpty() }?.let {
                put("appsflyerId", it)
            }

            // Page params are sorted, and entries with an empty key or value are skipped. The rest
            // are joined and encoded as one value, so {b=2, a=1} becomes "a=1&b=2" before
            // encoding.
            if(page!=null){
                var path = ""
                val params = page.params.toSortedMap()
                for ((key, value) in params) {
                    if (key.isNotEmpty() && value.toString().isNotEmpty()) {
                        if (path.isNotEmpty()) {
                            path += "&"
                        }
                        path += "${key}=${value}"
                    }
                }
                if(path.isNotEmpty()){
                    put("path", Uri.encode(path))
                }
            }

            user?.userId?.takeIf { it.isNotEmpty() }?.let {
                put("mygamesUserId", it)
            }

            // An expired token is left out instead of being sent.
            accessToken?.takeIf { !AuthUtils.isExpired(it) }?.let{ token ->
                put("mygamesAccessToken", token.accessToken)
            }

            CryptoUtils.getString("billing.google.country_code", null)?.takeIf { it.isNotEmpty() }?.let {
                put("storeCountryCode", it)
            }

            // Unlike isSubscribed, a null parsed host falls back to the raw settings value through
            // the elvis operator.
            settings.host
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    var domain: String? = null
                    try {
                        domain = Uri.parse(it).host
                    } catch (e: Exception){
                        //ignore
                    }
                    put("host", domain ?: it)
                }
        }

        // The URL is built only in this callback, once the device id is known; the sorted map
        // still places deviceId in key order.
        MRGSDevice.getInstance().getOpenUDID { deviceId ->
            var queryParams = ""
            urlParams["deviceId"] = deviceId!!
            // Values are joined without URL encoding; only "path" was encoded above.
            for ((key, value) in urlParams) {
                if (queryParams.isNotEmpty()) {
                    queryParams += "&"
                }
                queryParams += "${key}=${value}"
            }
            val secret = EncodedStrings.decode(EncodedStrings.encodedSecret)
            // The hash covers the exact query string followed by two secrets. Any change to the
            // keys, values or order changes the signature appended as "hash".
            val signature = CryptoUtils.hash("${queryParams}&${secret}&${AuthStorage.getInstance().appSecret}")
            val config = (MRGService.getInstance() as MRGServiceImpl).hostConfig
            val url = "${config.baseUrl()}pub/mygamesHub.php?${queryParams}&hash=${signature}"
            try {
                // query parameters carry the access token and signature, so only the base address is logged
                MRGSLog.d("MRGSMyGamesAuth try to open MyGames Hub: ${config.baseUrl()}pub/mygamesHub.php")
                val context = MRGService.getAppContext()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // NEW_TASK is required because the intent is started from the application context
                // rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                // A failure to open the hub is only logged; the caller is not notified.
                MRGSLog.error("MRGSMyGamesAuth couldn't open MyGames Hub, cause: ", e)
            }
        }
    }

    /**
     * Launched on the scope so the manager's work runs off the caller's thread.
     */
    fun runSessionTokenChecking() {
        coroutineScope.launch {
            sessionTokenManager.runSessionTokenChecking()
        }
    }

    fun restoreAndRunSessionTokenChecking() {
        coroutineScope.launch {
            sessionTokenManager.restoreAndRunSessionTokenChecking()
        }
    }

    /**
     * Unlike the checking calls, this and stopSessionTokenChecking call the manager directly on
     * the caller's thread.
     */
    fun setSessionToken(token: String?) {
        sessionTokenManager.setSessionToken(token)
    }

    fun stopSessionTokenChecking() {
        sessionTokenManager.stopSessionTokenChecking()
    }

    /**
     * In this method, the callback is called only when no WebView is available. The page itself
     * reports through the subscription activity's events.
     */
    fun subscribe(activity: Activity, email: String? = null, callback: ((MRGSError) -> Unit)?) {
        coroutineScope.launch {
            if (!activity.isWebViewAvailable()) {
                withContext(Dispatchers.Main) {
                    callback?.invoke(AuthErrors.apiError("WebView is not available."))
                }
                return@launch
            }
            // Builds an https URL on authHost with the path /subscription/ and the client id,
            // locale, country and language.
            val url = Uri.parse("https://${authHost}").buildUpon()
                .path("/subscription/")
                .appendQueryParameter("client_id", settings.clientId)
                .appendQueryParameter("lang", getLocale())
                .appendQueryParameter("country", MRGSDevice.getInstance().country)
                .appendQueryParameter("language", MRGSDevice.getInstance().language)
            email?.takeIf { it.isNotEmpty() }?.let {
                url.appendQueryParameter("email", it)
            }
            val userInGameId = MRGSUsers.getInstance().currentUserId
            userInGameId?.takeIf { it.isNotEmpty() }?.let {
                url.appendQueryParameter("ingame_id", it)
            }
            (MRGSMyGames.getInstance() as MyGamesWrapper).getAccessToken()?.let { token ->
                if(!AuthUtils.isExpired(token)) {
                    url.appendQueryParameter("access_token", token.accessToken)
                }
            }

            // The token is formed as optional IDFA plus "-", then a random UUID, then "-" plus the
            // in-game id when present. For example, with no IDFA and user 42 it is "<uuid>-42".
            val session = StringBuilder()
            DeviceIds.getIdfa()?.takeIf { it.isNotEmpty() }?.let {
                session.append(it).append("-")

            }
            session.append(UUID.randomUUID().toString())
            userInGameId?.takeIf { it.isNotEmpty() }?.let {
                session.append("-").append(userInGameId)
            }
            val token = session.toString()
            // The same string is later passed to setSessionToken, which links this page's session
            // to the token polling.
            url.appendQueryParameter("session_token", token)
            MyGamesSubscriptionActivity.start(activity, url.build().toString(), object : MyGamesSubscriptionActivity.OnSubscriptionEvent {
                // The flag is kept for each page opened, so closing the page without pressing
                // continue starts no checking.
                var wasContinuePressed: Boolean = false
                override fun onContinuePressed() {
                    wasContinuePressed = true
                    setSessionToken(token)
                }

                // Checking starts only after the page closes, by which time onContinuePressed has
                // already stored the token.
                override fun onClosed() {
                    if(wasContinuePressed) {
                        runSessionTokenChecking()
                    }
                }
            })
        }
    }
}
