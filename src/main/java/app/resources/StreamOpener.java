package app.resources;

import java.io.InputStream;

/**
 * Common interface for all stream opener sources.
 */
public interface StreamOpener {
    /**
     * Implemented by each source; returns a stream for the resource at the given web path.
     */
    InputStream openStream(String webPath);
}
