/*
 * Assembles an SDK Session on demand. The constructor builds a ServiceLocator from the Android
 * context and wraps createSession in a Lazy. createSession then pulls the session's store from
 * container-provided components and joins it with the stored config and callback.
 */
package zone.bi.mobile.sdk;

import android.content.Context;

import bz.ServiceLocator;
import bz.Session;
import bz.SessionComponents;
import bz.SessionState;
import bz.SessionStore;

import util.Lazy;

import npi.spay.SdkConfig;

public final class SessionFactory {
    public final ServiceLocator registry;
    public final Lazy<Session> lazy;
    public final SdkConfig config;
    public final SessionCallback callback;

    public SessionFactory(Context context, SdkConfig config, SessionCallback callback) {
        this.registry = new ServiceLocator(context);
        // createSession reads config and callback, which are assigned below, so nothing may
        // request this lazy value before the constructor returns.
        this.lazy = Lazy.of(this::createSession);
        this.config = config;
        this.callback = callback;
    }

    public final Session createSession() {
        // Components are looked up by class in the locator's container.
        SessionComponents components = registry.container.get(SessionComponents.class);
        // Resolved for its side effects; the state itself is not used here.
        SessionState sessionState = components.stateProvider.get();
        SessionStore localStore = components.storeProvider.get();
        SdkConfig config = this.config;
        SessionCallback callback = this.callback;
        return new Session(localStore, config, callback);
    }
}
