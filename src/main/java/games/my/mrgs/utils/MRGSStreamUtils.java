package games.my.mrgs.utils;

import java.io.Closeable;
import java.io.IOException;

public final class MRGSStreamUtils {

    private MRGSStreamUtils() {
    }

    /**
     * Closes the stream or socket, if any, ignoring a failure to close.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
