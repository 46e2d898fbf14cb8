/*
 * Resolves the SDK's folders inside the app's private files directory, creating them on demand,
 * and reads, writes and deletes whole files there as byte arrays. The variants without a context
 * take it from MRGService, so they need the SDK's app context to be set. Read and write failures
 * are logged and turned into null or false rather than thrown, so callers check the return value
 * instead of catching.
 */
package games.my.mrgs.utils;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Files of the SDK under the application's private files folder.
 */
public final class MRGSFileManager {

    private MRGSFileManager() {
    }

    public static String getWritableAppPath() {
        return getWritableAppPath(MRGService.getAppContext());
    }

    public static String getWritableAppPath(Context context) {
        return folder(context, "MRGService");
    }

    public static String getPastboardPath() {
        return folder(MRGService.getAppContext(), "MRGSPasteboard");
    }

    public static String getAuthPath() {
        return folder(MRGService.getAppContext(), "MRGSAuth");
    }

    /**
     * The returned path ends with a separator so callers can append a file name directly; if the
     * folder can't be made, the error is only logged and the path is still returned.
     */
    private static String folder(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            MRGSLog.error("MRGSFileManager: couldn't create " + dir);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static byte[] readFile(String path) {
        return readFile(new File(path));
    }

    /**
     * Null when the file is missing or unreadable.
     */
    public static byte[] readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length when it is opened; read may return fewer
            // bytes than asked, so the loop keeps reading until the buffer is full or the stream
            // ends.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // A negative count means end of stream; any bytes not reached stay zero in the
                // returned array.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            MRGSLog.error("MRGSFileManager: couldn't read " + file, e);
            return null;
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        return writeFile(data, new File(path));
    }

    public static boolean writeFile(byte[] data, File file) {
        if (data == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Missing parent folders are made first; if that fails, opening the stream below throws an
        // IOException, which is logged and returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Opening the stream truncates an existing file, so the write replaces its whole content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            MRGSLog.error("MRGSFileManager: couldn't write " + file, e);
            return false;
        }
    }

    public static void deleteFileSilently(File file) {
        if (file != null && file.exists() && !file.delete()) {
            MRGSLog.d("MRGSFileManager: couldn't delete " + file);
        }
    }

    public static String fileToString(File file) {
        byte[] data = readFile(file);
        // Decodes as UTF-8; a file that can't be read gives null rather than an empty string.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
