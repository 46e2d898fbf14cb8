/*
 * Handles the system download-complete broadcast. It reads the download id from the intent,
 * queries DownloadManager for that row and tells a DownloadListener whether the status was
 * successful and what the last path segment of the download's URI is. The listener is called once
 * for each matching intent even when the lookup fails, with false and "-1" as the fallbacks.
 */
package app.support;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import games.my.mrgs.MRGSLog;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String TAG = "a";

    private final DownloadListener callback;

    public DownloadReceiver(DownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean done = false;
        String filename = null;
        if (intent != null && callback != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // The extra defaults to -1 when it is absent, and only ids of 0 or more are queried.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (downloadId > -1L) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                try {
                    if (cursor.moveToFirst()) {
                        // done is true only for STATUS_SUCCESSFUL; pending, running, paused or
                        // failed rows leave it false.
                        done = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                        // Name errors are caught separately, so a bad URI column still keeps the
                        // status already read.
                        try {
                            String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                            filename = Uri.parse(uri).getLastPathSegment();
                        } catch (Throwable th) {
                            MRGSLog.d(TAG + " could not get file name from cursor");
                        }
                    }
                } catch (Throwable th) {
                    MRGSLog.d(TAG + " could not get file name from cursor");
                } finally {
                    // Closing in finally releases the cursor on every path, including after a
                    // caught error.
                    cursor.close();
                }
            }

            // Covers a missing id, an empty cursor and a failed name lookup; for example, a URI
            // ending in /files/report.pdf gives report.pdf, and the other cases give "-1".
            if (filename == null) {
                filename = "-1";
            }

            callback.onDownloaded(done, filename);
        }
    }

    public interface DownloadListener {
        void onDownloaded(boolean isSuccess, String filename);
    }
}
