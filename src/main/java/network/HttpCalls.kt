package network

import games.my.mrgs.internal.TransferDispatcher
import games.my.mrgs.internal.api.HttpResponse
import games.my.mrgs.internal.api.Request
import games.my.mrgs.internal.api.awaitCall
import org.json.JSONObject

/**
 * Sends the request through the SDK's client (signing, common headers, retries) and waits for the answer.
 */
suspend fun Request.execute(): HttpResponse = awaitCall(TransferDispatcher.getApiClient(), this)

/**
 * The server's error text: "error" or "message" of a JSON body, else the body or the HTTP message.
 */
fun HttpResponse.errorMessage(): String {
    val text = body
    if (!text.isNullOrEmpty()) {
        try {
            val json = JSONObject(text)
            val error = json.optString("error", json.optString("message"))
            if (error.isNotEmpty()) return error
        } catch (e: Exception) {
            return text
        }
        return text
    }
    return message ?: "HTTP error $code"
}
