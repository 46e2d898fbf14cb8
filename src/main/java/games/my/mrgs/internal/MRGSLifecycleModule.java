package games.my.mrgs.internal;

import android.app.Activity;

/**
 * Base of a module that follows the application's lifecycle; it remembers the current activity.
 */
public abstract class MRGSLifecycleModule implements MRGSModule, ActivityLifecycleListener {
    private Activity currentActivity;

    protected Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onAppStart(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onAppStop(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onStop(Activity activity) {
    }
}
