/*
 * Classifies a failure as a timeout by type: any InterruptedIOException counts, and null gives
 * false.
 */
package utils;

import java.io.InterruptedIOException;

public final class TimeoutUtils {

    private TimeoutUtils() {
    }

    /**
     * SocketTimeoutException is an InterruptedIOException.
     */
    public static boolean isTimeout(Throwable cause) {
        return cause instanceof InterruptedIOException;
    }
}
