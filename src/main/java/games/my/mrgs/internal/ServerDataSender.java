/*
 * Sends user-scoped requests through MRGSTransferManager: a bonus notice, and a ServerData load
 * that goes out only after enable has been called. Each send is skipped silently when no current
 * user id is present.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUsers;

public final class ServerDataSender extends MRGSServerData {
    /**
     * Starts false and nothing here resets it, so once enable runs, every later loadData call
     * sends.
     */
    private boolean enabled;

    private void sendRequest(String action) {
        if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            MRGSMap request = new MRGSMap();
            request.addObject("GET", new MRGSMap("action", action));
            request.addObject("POST", new MRGSMap());
            MRGSTransferManager.send(request);
        }
    }

    @Override
    public void bonusInformer(String bonusName) {
        if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            MRGSMap request = new MRGSMap();
            request.put("GET", new MRGSMap("action", "BonusInformer"));
            request.put("POST", new MRGSMap("BonusId", bonusName));
            MRGSTransferManager.send(request);
        }
    }

    @Override
    public void enable() {
        this.enabled = true;
    }

    @Override
    public void loadData() {
        if (this.enabled) {
            sendRequest("ServerData");
        }
    }
}
