package tickets;

import games.my.mrgs.MRGSError;
import games.my.mrgs.support.MRGSMyGamesSupportTicket;

/**
 * Told the results of account-deletion tickets: a created ticket, or a cancelled one.
 */
public interface TicketListener {
    void onTicketCreated(MRGSMyGamesSupportTicket ticket, MRGSError error);

    void onTicketCancelled(long ticketId, MRGSError error);
}
