/*
 * Receives the outcome of Call.enqueue on the pool thread.
 */
package games.my.mrgs.internal.api;

import java.io.IOException;

public interface Callback {
    void onResponse(Call call, HttpResponse response);

    void onFailure(Call call, IOException e);
}
