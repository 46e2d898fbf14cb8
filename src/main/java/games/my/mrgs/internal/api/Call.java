package games.my.mrgs.internal.api;

import java.io.IOException;

/**
 * A request ready to go: run it on this thread, or on the SDK's pool with a callback.
 */
public interface Call {
    Request request();

    HttpResponse execute() throws IOException;

    void enqueue(Callback callback);
}
