/*
 * Keeps the SDK's remote config and tells listeners each time it changes. A failed request is only
 * logged and keeps the current config. Each apply builds a new ConfigUpdate, stores it in a
 * volatile field and then notifies every listener in the order they were added.
 */
package config;

import games.my.mrgs.CryptoUtils;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.utils.MRGSJson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the remote config: the last one saved is applied at once, then the server's answer to the
 * "config" request replaces it and is saved for the next start.
 */
public final class ConfigStore extends ConfigRegistry implements MRGSTransferManager.Listener {
    private static final String SAVED_KEY = "core.remote_config";

    /**
     * Copy-on-write, so apply can iterate while listeners are added from other threads.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile ConfigUpdate config;
    private volatile boolean debugEnabled;

    ConfigStore() {
    }

    @Override
    public ConfigUpdate getConfig() {
        return config;
    }

    @Override
    public void addListener(Listener listener) {
        // A listener that is already registered is not added again, so it hears each update once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void load() {
        String saved = CryptoUtils.getString(SAVED_KEY, null);
        if (saved != null) {
            // The saved copy is applied before the request is sent, so getConfig has a value early
            // whenever one was saved.
            apply(MRGSJson.mapWithString(saved));
        }
        MRGSMap request = new MRGSMap();
        request.put("GET", new MRGSMap("action", "config"));
        request.put("POST", new MRGSMap());
        MRGSTransferManager.send(request);
    }

    @Override
    public void uploadFinished(String response, MRGSMap params) {
        MRGSMap result = MRGSJson.mapWithString(response);
        Object values = result == null ? null : result.get("response");
        // A response without a map under "response" changes neither the current config nor the
        // saved copy.
        if (values instanceof MRGSMap) {
            CryptoUtils.putString(SAVED_KEY, MRGSJson.stringWithMap((MRGSMap) values));
            apply((MRGSMap) values);
        }
    }

    @Override
    public void uploadFailed(MRGSMap data, String error, MRGSMap params) {
        MRGSLog.d("ConfigStore: config wasn't loaded: " + error);
    }

    private void apply(MRGSMap values) {
        // Set before the listeners run, so a listener that calls getConfig sees the new config.
        config = new ConfigUpdate(values);
        if (debugEnabled) {
            MRGSLog.d("ConfigStore: config updated " + values);
        }
        for (Listener listener : listeners) {
            listener.onConfigUpdated(config);
        }
    }
}
