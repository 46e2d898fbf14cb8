package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUsers;

public final class ServerDataSender extends MRGSServerData {
    private boolean enabled;

    /**
     * When no current user id is present, the request is dropped without queueing.
     */
    private void sendRequest(String str) {
        if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            MRGSMap mRGSMap = new MRGSMap();
            mRGSMap.addObject("GET", new MRGSMap("action", str));
            mRGSMap.addObject("POST", new MRGSMap());
            MRGSTransferManager.send(mRGSMap);
        }
    }

    @Override
    public void bonusInformer(String str) {
        if (MRGSUsers.getInstance().getCurrentUserIdOptional().isPresent()) {
            MRGSMap mRGSMap = new MRGSMap();
            mRGSMap.put("GET", new MRGSMap("action", "BonusInformer"));
            mRGSMap.put("POST", new MRGSMap("BonusId", str));
            MRGSTransferManager.send(mRGSMap);
        }
    }

    @Override
    public void enable() {
        this.enabled = true;
    }

    /**
     * Does nothing until enable() is called. Nothing here turns enabled off again.
     */
    @Override
    public void loadData() {
        if (this.enabled) {
            sendRequest("ServerData");
        }
    }
}
