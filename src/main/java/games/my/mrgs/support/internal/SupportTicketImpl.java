package games.my.mrgs.support.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.support.MRGSMyGamesSupportTicket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable ticket built from a server JSON object. "id", "mask", "dateline" and "cancel_to" are
 * all required; if one is missing, JSONException is thrown.
 */
public final class SupportTicketImpl implements MRGSMyGamesSupportTicket {

    private final long ticketId;
    private final String mask;
    private final long createdAt;
    private final long cancelUntil;

    private SupportTicketImpl(JSONObject object) throws JSONException {
        this.ticketId = object.getLong("id");
        this.mask = object.getString("mask");
        // The server sends seconds and they are stored as milliseconds, so 1500 becomes 1500000.
        this.createdAt = object.getLong("dateline") * 1000;
        // Same conversion as createdAt, so both timestamps share a unit.
        this.cancelUntil = object.getLong("cancel_to") * 1000;
    }

    @NonNull
    public static MRGSMyGamesSupportTicket fromJson(@NonNull JSONObject object) throws JSONException {
        return new SupportTicketImpl(object);
    }

    @Override
    public long getCancelUntil() {
        return cancelUntil;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public long getId() {
        return ticketId;
    }

    @NonNull
    @Override
    public String getMask() {
        return mask;
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSMyGamesSupportTicket{" +
                "id=" + ticketId +
                ", mask='" + mask + '\'' +
                ", createdAt=" + createdAt +
                ", cancelUntil=" + cancelUntil +
                '}';
    }
}
