/*
 * Sends the three support calls as requests with a JSON body, queued on an ApiClient, and turns
 * each reply into a callback. Ticket calls use TransferDispatcher's client and the project's
 * ApiUrlBuilder URLs, and report to the one shared TicketListener. Channel subscription uses the
 * injected client and the support host's API address, and reports to the AuthCallback passed with
 * each call. toError turns HTTP errors into MRGSError codes, and a transport failure becomes
 * NETWORK_ERROR.
 */
package tickets;

import app.centrifuge.SubscribeChannels;

import auth.AuthCallback;
import auth.AuthResult;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.ApiUrlBuilder;
import games.my.mrgs.internal.TransferDispatcher;
import games.my.mrgs.internal.api.ApiClient;
import games.my.mrgs.internal.api.Call;
import games.my.mrgs.internal.api.Callback;
import games.my.mrgs.internal.api.HttpResponse;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.internal.SupportTicketImpl;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account-deletion tickets go to the MRGS API (signed, as every SDK request); the channel API goes
 * to the support host with the given client.
 */
public final class TicketApiImpl implements TicketApi {
    private final String projectId;
    /**
     * Builds the MRGS addresses for the ticket calls only.
     */
    private final ApiUrlBuilder urlBuilder;
    private final MessageFormatter hostConfig;
    /**
     * Used only by the channel call; ticket calls fetch TransferDispatcher's client each time.
     */
    private final ApiClient apiClient;
    /**
     * Receives the results of both ticket calls, created and cancelled.
     */
    private final TicketListener listener;

    public TicketApiImpl(String projectId, ApiUrlBuilder urlBuilder, MessageFormatter hostConfig,
                         ApiClient apiClient, TicketListener listener) {
        this.projectId = projectId;
        this.urlBuilder = urlBuilder;
        this.hostConfig = hostConfig;
        this.apiClient = apiClient;
        this.listener = listener;
    }

    @Override
    public void createTicket(String userId, String openUdid) {
        JSONObject body = new JSONObject();
        put(body, "user_id", userId);
        put(body, "device_id", openUdid);
        post(TransferDispatcher.getApiClient(), urlBuilder.deleteProfile(projectId), body, new Callback() {
            @Override
            public void onResponse(Call call, HttpResponse response) {
                // An unsuccessful reply goes through toError; for example, 404 gives
                // TICKET_NOT_FOUND.
                if (!response.isSuccessful()) {
                    listener.onTicketCreated(null, toError(response));
                    return;
                }
                try {
                    // Here the ticket is the whole body, not a "response" field as in
                    // DeleteProfileHandler.
                    listener.onTicketCreated(SupportTicketImpl.fromJson(new JSONObject(response.getBody())), null);
                } catch (JSONException e) {
                    listener.onTicketCreated(null, new MRGSError(MRGSMyGamesSupport.UNKNOWN_ERROR, e.getMessage()));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // When no reply arrives, the result is NETWORK_ERROR with the exception's message.
                listener.onTicketCreated(null, new MRGSError(MRGSMyGamesSupport.NETWORK_ERROR, e.getMessage()));
            }
        });
    }

    @Override
    public void cancelTicket(String userId, final long ticketId) {
        JSONObject body = new JSONObject();
        put(body, "user_id", userId);
        // ticketId goes out as a JSON number, since put receives the boxed long.
        put(body, "ticket_id", ticketId);
        post(TransferDispatcher.getApiClient(), urlBuilder.cancelProfileDeletionUrl(projectId), body, new Callback() {
            @Override
            public void onResponse(Call call, HttpResponse response) {
                // Any successful reply counts as cancelled and its body is not read. The id passed
                // back is the one that was asked for.
                listener.onTicketCancelled(ticketId, response.isSuccessful() ? null : toError(response));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onTicketCancelled(ticketId, new MRGSError(MRGSMyGamesSupport.NETWORK_ERROR, e.getMessage()));
            }
        });
    }

    @Override
    public void subscribeChannels(String client, String requestToken, List<String> channels, final AuthCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "client", client);
        put(body, "token", requestToken);
        put(body, "channels", new JSONArray(channels));
        post(apiClient, hostConfig.apiUrl("channels/subscribe"), body, new Callback() {
            @Override
            public void onResponse(Call call, HttpResponse response) {
                try {
                    // An unsuccessful reply still goes to onResponse, with null data plus the HTTP
                    // code and message; only a successful body is parsed.
                    Object data = response.isSuccessful() ? new SubscribeChannels(new JSONObject(response.getBody())) : null;
                    callback.onResponse(new AuthResult(response.isSuccessful(), response.getCode(), response.getMessage(), data));
                } catch (JSONException e) {
                    // A malformed success body is reported as a failure instead of a result.
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }
        });
    }

    private static void post(ApiClient client, String url, JSONObject body, Callback callback) {
        Request request = new Request.RequestBuilder()
                .url(url)
                .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, body.toString()))
                .build();
        // The request is queued, not run here; the result arrives only through the callback.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 400 is a request the server refused, 404 a ticket it doesn't know.
     */
    private static MRGSError toError(HttpResponse response) {
        // 404 maps to TICKET_NOT_FOUND, 400 to INVALID_PARAMS, and anything else, such as 500, to
        // UNKNOWN_ERROR.
        int code = response.getCode() == 404 ? MRGSMyGamesSupport.TICKET_NOT_FOUND
                : response.getCode() == 400 ? MRGSMyGamesSupport.INVALID_PARAMS : MRGSMyGamesSupport.UNKNOWN_ERROR;
        // Prefers the body and falls back to the status message when there is no body.
        String message = response.getBody() != null ? response.getBody() : response.getMessage();
        try {
            // A JSON body with an "error" string gives that string, so {"error":"bad id"} gives
            // "bad id"; without the key the raw text stays.
            message = new JSONObject(message).optString("error", message);
        } catch (JSONException e) {
            // A body that isn't JSON is kept as the message and only logged at debug level.
            MRGSLog.d("TicketApiImpl: error body isn't JSON: " + message);
        }
        return new MRGSError(code, message);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number; rethrowing
            // unchecked spares every caller a try block.
            throw new IllegalArgumentException(e);
        }
    }
}
