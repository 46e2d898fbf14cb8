/*
 * Pairs a sender and a receiver for a custom download-start broadcast. sendStart broadcasts the
 * action with a download id under the file_id extra, and onReceive forwards that id to a
 * StartListener.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadStartReceiver extends BroadcastReceiver {

    private final StartListener listener;

    public DownloadStartReceiver(StartListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the same action string that onReceive checks; with any other action the receiver
     * ignores the broadcast.
     */
    public static void sendStart(Context context, String downloadId) {
        Intent intent = new Intent("games.my.mrgs.support.action.DOWNLOAD_START");
        intent.putExtra("file_id", downloadId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String downloadId = null;
        if (intent != null && listener != null && "games.my.mrgs.support.action.DOWNLOAD_START".equals(intent.getAction())) {
            downloadId = intent.getStringExtra("file_id");
            // A missing extra is reported as "-1", the same fallback DownloadReceiver uses for
            // file names.
            if (downloadId == null) {
                downloadId = "-1";
            }

            listener.onStart(downloadId);
        }
    }

    public interface StartListener {
        void onStart(String downloadId);
    }
}
