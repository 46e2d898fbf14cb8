/*
 * Appends timestamped lines to mrgs.log in the app's writable path, and only while sending is
 * enabled. The writer is opened lazily on the first accepted line and then kept open. log and
 * flush lock the instance, so they share the writer and formatter one at a time, while the enabled
 * flag is read without the lock.
 */
package games.my.mrgs.internal.logger;

import android.content.Context;
import android.util.Log;

import games.my.mrgs.utils.MRGSFileManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the SDK's log lines to files/MRGService/mrgs.log while the server has asked for them.
 */
public final class MRGSFileLogger implements MRGSLogger {
    private final File file;
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the synchronized log.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    /**
     * Volatile, so a change made by setSendingEnabled on another thread is seen by the next log
     * call, even though the setter takes no lock.
     */
    private volatile boolean sendingEnabled;
    private Writer writer;

    private MRGSFileLogger(File file) {
        this.file = file;
    }

    public static MRGSLogger newInstance(Context context) {
        return new MRGSFileLogger(new File(MRGSFileManager.getWritableAppPath(context), "mrgs.log"));
    }

    @Override
    public synchronized void log(String level, String message) {
        if (!sendingEnabled) {
            return;
        }
        try {
            if (writer == null) {
                // Opened in append mode, so earlier lines stay. No file is created while sending
                // is off, because the check above returns first.
                writer = new FileWriter(file, true);
            }
            String time = timeFormat.format(new Date());
            // Each line is the time, the level and the message, separated by spaces. It goes to
            // the FileWriter's buffer and may stay there until flush.
            writer.write(time + " " + level + " " + message + "\n");
        } catch (IOException e) {
            // The line is dropped. If the FileWriter could not be created, writer is still null,
            // and the next call tries to open it again.
            Log.e("MRGService", "MRGSFileLogger: couldn't write " + file, e);
        }
    }

    @Override
    public void setSendingEnabled(boolean enabled) {
        sendingEnabled = enabled;
    }

    @Override
    public synchronized void flush() {
        // Nothing was written yet, so there is nothing to flush.
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.e("MRGService", "MRGSFileLogger: couldn't flush " + file, e);
            }
        }
    }
}
