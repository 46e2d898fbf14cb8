package games.my.mrgs.support;

import androidx.annotation.NonNull;

/**
 * An account-deletion ticket; the times are in milliseconds.
 */
public interface MRGSMyGamesSupportTicket {
    long getId();

    @NonNull
    String getMask();

    long getCreatedAt();

    long getCancelUntil();
}
