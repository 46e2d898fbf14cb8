/*
 * Uploads completed log files one at a time and deletes each once the server answers.
 * sendFirstCompletedLog builds a LogToServer request for the first completed log the logger
 * returns, sends it and marks a log as pending. handleLogResponse matches the response action,
 * deletes the named file and clears the flag so the next log can go.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.logger.MRGSLogger;
import games.my.mrgs.utils.MRGSFileManager;
import games.my.mrgs.utils.MRGSJson;

import java.io.File;
import java.io.IOException;

public final class LogUploader {

    private final MRGSLogger logger;
    /**
     * Prevents a second log from being sent before the first one is confirmed and deleted.
     */
    private boolean logPending = false;

    public LogUploader(MRGSLogger logger) {
        this.logger = logger;
    }

    public void handleLogResponse(String response, MRGSMap params) {
        if (logger == null) {
            return;
        }

        MRGSMap result = MRGSJson.mapWithString(response);
        if (result == null) {
            return;
        }

        if (result.valueForKey("action") == null
                || !LogToServerRequest.ACTION.equals(result.valueForKey("action").toString())) {
            return;
        }

        Object logNameObj = params.getFromPath("SENDING_PARAMS", "log_name");
        if (logNameObj instanceof String) {
            // Pending is cleared only if deletion succeeds, so a log that could not be deleted
            // keeps later sends held back.
            boolean deleteResult = logger.deleteLogFile(logNameObj.toString());
            if (deleteResult) {
                logPending = false;
            }
        }
    }

    public synchronized void sendFirstCompletedLog() {
        if (logger == null || logPending) {
            return;
        }

        final File logFile = logger.getFirstCompletedLog();
        if (logFile == null) {
            return;
        }


        // If reading the file throws, logPending stays false, so the next call tries again.
        try {
            MRGSMap params = LogToServerRequest.createRequest(
                    logFile.getName(),
                    MRGSFileManager.fileToString(logFile));
            MRGSTransferManager.send(params);
            logPending = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    static class LogToServerRequest extends RequestParams {
        private static final String ACTION = "LogToServer";

        private LogToServerRequest() {
            getParams.put("action", ACTION);
        }

        public static MRGSMap createRequest(String logName, String log) {
            LogToServerRequest request = new LogToServerRequest();
            request.postParams.put("log", log);
            // log_name is what handleLogResponse reads back under SENDING_PARAMS to know which
            // file to delete.
            request.sendingParams.put("NOT_STORE", true);
            request.sendingParams.put("log_name", logName);
            return request.toMap();
        }
    }

}
