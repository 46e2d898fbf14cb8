package games.my.mrgs.internal;

import android.app.Activity;

/**
 * Base of a module that follows the application's lifecycle.
 */
public abstract class MRGSLifecycleModule implements MRGSModule, ActivityLifecycleListener {
    @Override
    public void onAppStart(Activity activity) {
    }

    @Override
    public void onAppStop(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }
}
