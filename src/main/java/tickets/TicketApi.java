package tickets;

import auth.ChannelsApi;

/**
 * The support calls of the module: account-deletion tickets (results go to the TicketListener) and
 * the realtime channel API.
 */
public interface TicketApi extends ChannelsApi {
    void createTicket(String userId, String openUdid);

    void cancelTicket(String userId, long ticketId);
}
