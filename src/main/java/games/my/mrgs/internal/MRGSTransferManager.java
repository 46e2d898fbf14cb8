package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request;
import games.my.mrgs.internal.logger.MRGSLogger;
import games.my.mrgs.utils.MRGSJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import application.AuthStorage;

/**
 * The facade of the SDK's transport. send() turns an SDK request map ("GET" query values with the
 * "action", "POST" body values, optional "SENDING_PARAMS") into a request to the public API and
 * queues it in TransferDispatcher; each result comes back to the Listener given to init.
 */
public final class MRGSTransferManager {

    /**
     * Receives the result of a request: the raw response, or the failure with the request's map.
     */
    public interface Listener {
        void uploadFailed(MRGSMap data, String error, MRGSMap params);

        void uploadFinished(String response, MRGSMap params);
    }

    /**
     * The dispatcher's side of Listener.
     */
    public interface ResultHandler {
        void onUploadFailed(MRGSMap data, String error, MRGSMap params);

        void onDataLoaded(String response, MRGSMap params);
    }

    public static class MRGSTransferException extends Exception {
        public MRGSTransferException(String message) {
            super(message);
        }
    }

    private static volatile MRGSLogger logger;
    private static volatile Listener listener;

    private static final ResultHandler resultHandler = new ResultHandler() {
        @Override
        public void onUploadFailed(MRGSMap data, String error, MRGSMap params) {
            Listener target = listener;
            if (target != null) {
                target.uploadFailed(data, error, params);
            }
        }

        @Override
        public void onDataLoaded(String response, MRGSMap params) {
            Listener target = listener;
            if (target != null) {
                target.uploadFinished(response, params);
            }
        }
    };

    private MRGSTransferManager() {
    }

    public static void init(MRGSLogger logger, Listener listener) {
        MRGSTransferManager.logger = logger;
        MRGSTransferManager.listener = listener;
    }

    static ResultHandler getResultHandler() {
        return resultHandler;
    }

    /**
     * Queues the request; it is kept (and saved) until the server took it.
     */
    public static void send(MRGSMap data) {
        ApiUrlBuilder hostConfig = ((MRGServiceImpl) MRGService.getInstance()).getHostConfig();
        StringBuilder url = new StringBuilder(hostConfig.publicApiUrl());
        url.append("?appId=").append(encode(AuthStorage.getInstance().getAppId()));
        Object get = data.get("GET");
        if (get instanceof Map) {
            for (Object entry : ((Map) get).entrySet()) {
                Map.Entry pair = (Map.Entry) entry;
                url.append('&').append(encode(String.valueOf(pair.getKey())))
                        .append('=').append(encode(String.valueOf(pair.getValue())));
            }
        }
        Object post = data.get("POST");
        String body = post instanceof MRGSMap ? MRGSJson.stringWithMap((MRGSMap) post) : "{}";

        Request request = new Request.RequestBuilder()
                .url(url.toString())
                .body(Request.RequestBody.create(MediaType.APPLICATION_JSON, body))
                .params(data)
                .retry(true)
                .build();
        MRGSLog.d("MRGSTransferManager#send " + data.getFromPath("GET", "action"));
        TransferDispatcher.enqueue(request);
    }

    public static void onApplicationStarted() {
        flushLog();
    }

    /**
     * The log file is written out before the process may be stopped in the background.
     */
    public static void onApplicationStopped() {
        flushLog();
    }

    private static void flushLog() {
        MRGSLogger current = logger;
        if (current != null) {
            current.flush();
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
