/*
 * Turns the server's reply to a profile-deletion request into a call to the TicketListener. On
 * success the listener gets the ticket parsed from the response object. For a reply that can't be
 * parsed, or a failed upload, it gets a null ticket with UNKNOWN_ERROR.
 */
package tickets;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.internal.SupportTicketImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's profile-deletion command: the ticket it carries goes to the listener, as a created
 * ticket.
 */
public final class DeleteProfileHandler implements MRGSTransferManager.Listener {
    private final TicketListener listener;

    public DeleteProfileHandler(TicketListener listener) {
        this.listener = listener;
    }

    @Override
    public void uploadFinished(String response, MRGSMap params) {
        try {
            // The ticket must sit under the top-level "response" key; a missing key or a non-JSON
            // body throws JSONException.
            listener.onTicketCreated(SupportTicketImpl.fromJson(new JSONObject(response).getJSONObject("response")), null);
        } catch (JSONException e) {
            listener.onTicketCreated(null, new MRGSError(MRGSMyGamesSupport.UNKNOWN_ERROR, e.getMessage()));
        }
    }

    @Override
    public void uploadFailed(MRGSMap data, String error, MRGSMap params) {
        // A failed upload is both logged and reported, while a parse error is only reported.
        MRGSLog.error("DeleteProfileHandler: " + error);
        listener.onTicketCreated(null, new MRGSError(MRGSMyGamesSupport.UNKNOWN_ERROR, error));
    }
}
