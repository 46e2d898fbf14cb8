/*
 * Static entry points for intents and events. Each one only calls getStub, which reads the session
 * options from the service instance and returns null.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.Intent;

import games.my.mrgs.MRGService;

public abstract class ServiceBridge {

    public static void handleIntent(Context context, Intent intent) {
        getStub();
    }

    public static void forwardIntEvent(int i, int value, int tag, int dt) {
        getStub();
    }

    public static void forwardNamedIntEvent(String name, int value, int tag, int dt) {
        getStub();
    }

    public static void forwardStringEvent(final String name, final String value, final String tag) {
        getStub();
    }

    public static void forwardMessage(final String message) {
        getStub();
    }

    /**
     * Casts MRGService.getInstance() to MRGServiceImpl, so it needs that implementation in place.
     */
    public static ServiceStub getStub() {
        ((MRGServiceImpl) MRGService.getInstance()).getSessionOptions();
        return null;
    }
}
