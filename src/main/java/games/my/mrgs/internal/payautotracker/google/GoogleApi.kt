/*
 * Builds a JSON body from the receipt, its products and the buyer details, and sends it to the
 * project's android payment URL. A failed HTTP response becomes an error without the body being
 * read. Otherwise the body's "valid" flag picks a response that holds the JSON (valid) or an error
 * text (not valid).
 */
package games.my.mrgs.internal.payautotracker.google

import games.my.mrgs.internal.ApiUrlBuilder
import games.my.mrgs.internal.TransferDispatcher
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Request
import games.my.mrgs.internal.api.awaitCall
import games.my.mrgs.internal.payautotracker.ReceiptValidationRequest
import games.my.mrgs.internal.payautotracker.ReceiptValidationResponse
import games.my.mrgs.internal.payautotracker.ReceiptValidator
import org.json.JSONArray
import org.json.JSONObject

/** Validates Google Play receipts on the MRGS server (the android payments endpoint). */
internal class GoogleApi(private val projectId: String, private val host: ApiUrlBuilder) : ReceiptValidator {

    override suspend fun validate(request: ReceiptValidationRequest): ReceiptValidationResponse {
        val event = request.event
        // transactionReceipt carries the receipt JSON as a string, not a nested object.
        // isSubscription is true only for ProductType.SUBS. putOpt skips null values, so absent
        // ids leave their keys out; user can then be an empty object.
        val body = JSONObject()
            .put("transactionReceipt", request.receipt.toJson().toString())
            .put("isSubscription", request.receipt.type.name == "SUBS")
            .put("productParams", JSONArray(request.products.map { it.toJson() }))
            .put("user", JSONObject().putOpt("userId", event.userId))
            .put("device", JSONObject()
                .putOpt("deviceId", event.deviceId)
                .putOpt("country", event.country)
                .putOpt("idfa", event.idfa)
                .putOpt("idfv", event.idfv))
            .putOpt("appsflyerId", event.appsflyerId)
            .putOpt("installSource", event.installSource)
        val call = Request.RequestBuilder()
            .url(host.androidPaymentUrl(projectId))
            .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, body.toString()))
            .build()
        val response = awaitCall(TransferDispatcher.getApiClient(), call)
        if (!response.isSuccessful) {
            // For example, code 500 gives "code: 500 message: …".
            return ReceiptValidationResponse(null, "code: ${response.code} message: ${response.message}")
        }
        // A body that is not a JSON object throws here; nothing in this method catches it.
        val json = JSONObject(response.body)
        // optBoolean yields false when "valid" is missing. Only this branch gives a response whose
        // isValid() is true, since that needs JSON and no error.
        return if (json.optBoolean("valid")) {
            ReceiptValidationResponse(json, null)
        } else {
            // Uses the server's "error" text, or "receipt is not valid" when that key is missing.
            ReceiptValidationResponse(null, json.optString("error", "receipt is not valid"))
        }
    }
}
