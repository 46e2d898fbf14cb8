/*
 * Implements ServerApi over HTTP, switching each call to Dispatchers.IO. Both methods build their
 * URL from the project id and ApiUrlBuilder, run the request and turn a non-successful response
 * into an exception. checkAuthentication posts the session token as JSON and builds Credentials
 * from the returned user data and tokens. isSubscribed sends its values as GET query parameters
 * and returns a single flag.
 */
package games.my.mrgs.authentication.mygames.internal.api

import android.net.Uri

import androidx.annotation.RestrictTo

import games.my.mrgs.CryptoUtils
import games.my.mrgs.authentication.MRGSCredentials
import games.my.mrgs.authentication.internal.AuthToken
import games.my.mrgs.authentication.internal.Credentials
import games.my.mrgs.internal.ApiUrlBuilder
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Request
import games.my.mrgs.internal.api.configureRetry
import games.my.mrgs.internal.api.exceptions.MRGSHttpException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import network.errorMessage
import network.execute

import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class ServerApiImp(
    private val projectId: String,
    private val host: ApiUrlBuilder
) : ServerApi {

    override suspend fun checkAuthentication(
        sessionToken: String,
        authHost: String,
        userId: String?
    ): MRGSCredentials = withContext(Dispatchers.IO) {
        val url = host.apiUrl(projectId, "/myGamesAuth/checkConfirm/")

        val reqBody = JSONObject().apply {
            put("sessionToken", sessionToken)
            put("host", authHost)
            // putOpt skips null values, so userId is left out of the body when it is null.
            putOpt("userId", userId)
        }

        val request = Request.RequestBuilder()
                .url(url)
                .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, reqBody.toString()))
                .configureRetry { retryOnServerErrors() }.build()

        val response = request.execute()
        if (!response.isSuccessful) {
            val responseCode = response.code
            val error = response.errorMessage()

            // A 410 status gets its own exception type so callers can tell an already used session
            // token apart from other HTTP failures.
            if (responseCode == 410) {
                throw SessionTokenAlreadyUsedException(error)
            } else {
                throw MRGSHttpException(responseCode, error)
            }
        }

        val body = response.body!!
        // The body must contain response.userData, accessToken and refreshToken, otherwise
        // getJSONObject and getString throw JSONException.
        val json = JSONObject(body).getJSONObject("response")
        val data = json.getJSONObject("userData")

        val user = ParseUtils.parseUser(data)
        val token = AuthToken.builder("mygames")
            .withAccessToken(json.getString("accessToken"))
            .withTokenSecret(json.getString("refreshToken"))
            .withExpirationDate(CryptoUtils.currentTimeSeconds() + data.optLong("expires_in", 0))
            .build()

        // This block is the last expression, so the filled Credentials object becomes the result
        // of withContext.
        Credentials("mygames").apply {
            setUser(user)
            setUserId(user.userId)
            setAccessToken(token)
        }
    }

    override suspend fun isSubscribed(
        myGameUserid: String,
        lang: String,
        authHost: String?
    ): Boolean = withContext(Dispatchers.IO) {
        val url = host.apiUrl(projectId, "/subscriptions/get/")

        val uriBuilder = Uri.parse(url).buildUpon()
            .appendQueryParameter("userId", myGameUserid)
            .appendQueryParameter("lang", lang)

        // The host parameter is added only when authHost is neither null nor empty.
        if (!authHost.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("host", authHost)
        }

        val request = Request.RequestBuilder()
            .url(uriBuilder.build().toString())
            .build()

        val response = request.execute()
        if (!response.isSuccessful) {
            val responseCode = response.code
            val error = response.errorMessage()
            throw MRGSHttpException(responseCode, error)
        }

        val body = response.body!!
        val json = JSONObject(body).getJSONObject("response")
        // getBoolean throws if exist_profile is missing or is not a boolean.
        return@withContext json.getBoolean("exist_profile")
    }
}
