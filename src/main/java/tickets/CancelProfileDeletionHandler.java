package tickets;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's command that cancels a profile deletion: the ticket id it carries goes to the
 * listener, as a cancelled ticket.
 */
public final class CancelProfileDeletionHandler implements MRGSTransferManager.Listener {
    private final TicketListener listener;

    public CancelProfileDeletionHandler(TicketListener listener) {
        this.listener = listener;
    }

    @Override
    public void uploadFinished(String response, MRGSMap params) {
        try {
            listener.onTicketCancelled(new JSONObject(response).getJSONObject("response").getLong("id"), null);
        } catch (JSONException e) {
            MRGSLog.error("CancelProfileDeletionHandler: no ticket id in " + response, e);
        }
    }

    @Override
    public void uploadFailed(MRGSMap data, String error, MRGSMap params) {
        MRGSLog.error("CancelProfileDeletionHandler: " + error);
    }
}
