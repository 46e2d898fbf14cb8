/*
 * Sends each process call as a JSON POST over HttpURLConnection on the IO dispatcher and turns the
 * answer into a JSONObject or a ProcessError; the public methods only name the path and the
 * fields.
 */
package ru.evtatia.sdk.auth.api

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import ru.evtatia.sdk.auth.api.model.ProcessError

/**
 * The auth server's process calls. Each posts JSON to [baseUrl] and returns the JSON answer; a
 * refusal comes back as [ProcessError], a broken connection as an IOException.
 */
class AuthApi(private val baseUrl: String) {

    /**
     * Enum values travel as their names, so AUTHORIZATION is sent as the string AUTHORIZATION.
     */
    suspend fun sendPhone(processId: String, processType: ProcessType, phone: String) =
        post("/phone/send", "processId" to processId, "processType" to processType.name, "phone" to phone)

    suspend fun setEmail(processId: String, processType: ProcessType, email: String) =
        post("/email/set", "processId" to processId, "processType" to processType.name, "email" to email)

    suspend fun sendCode(processId: String) = post("/code/send", "processId" to processId)

    suspend fun confirmCode(processId: String, code: String, offers: Boolean = false) =
        post("/code/confirm", "processId" to processId, "code" to code, "offers" to offers)

    suspend fun status(processId: String) = post("/process/status", "processId" to processId)

    suspend fun login(processId: String, login: String) = post("/login", "processId" to processId, "login" to login)

    suspend fun createPassword(processId: String, password: String, offers: Boolean = false) =
        post("/password", "processId" to processId, "password" to password, "offers" to offers)

    internal suspend fun post(path: String, vararg fields: Pair<String, Any>): JSONObject = withContext(Dispatchers.IO) {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // Fields become one JSON object; a key passed twice keeps its last value, and Boolean
            // fields such as offers go as JSON true or false.
            connection.outputStream.use { it.write(JSONObject(mapOf(*fields)).toString().toByteArray()) }
            // Only code 200 counts as success: a 201 or 204 answer takes the error path and ends
            // in ProcessError.
            val ok = connection.responseCode == HttpURLConnection.HTTP_OK
            val text = (if (ok) connection.inputStream else connection.errorStream)?.use { it.reader().readText() }.orEmpty()
            // A successful body that is not JSON throws JSONException out of post; an error body
            // that is missing or unparsable becomes an empty object.
            val answer = if (ok) JSONObject(text) else runCatching { JSONObject(text) }.getOrElse { JSONObject() }
            // attemptsLeft is kept only when present and not negative:
            // {"error":"x","attemptsLeft":2} gives ProcessError("x", 2), and no such field gives
            // null.
            if (!ok) throw ProcessError(answer.optString("error"), answer.optInt("attemptsLeft", -1).takeIf { it >= 0 })
            answer
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect()
        }
    }
}
