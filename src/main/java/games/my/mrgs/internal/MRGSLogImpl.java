/*
 * Holds one process-wide optional logger. write reads the volatile field once into a local, so a
 * concurrent setLogger(null) can't slip in between the check and the call.
 */
package games.my.mrgs.internal;

import games.my.mrgs.internal.logger.MRGSLogger;

/**
 * Holds the logger that MRGSLog writes to besides logcat.
 */
public final class MRGSLogImpl {
    private static final MRGSLogImpl instance = new MRGSLogImpl();

    private volatile MRGSLogger logger;

    public static MRGSLogImpl getInstance() {
        return instance;
    }

    public void setLogger(MRGSLogger logger) {
        this.logger = logger;
    }

    public void write(String level, String message) {
        MRGSLogger current = logger;
        if (current != null) {
            current.log(level, message);
        }
    }
}
