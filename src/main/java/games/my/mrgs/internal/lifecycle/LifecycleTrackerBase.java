/*
 * Holds one process-wide tracker, created when the class loads. dumpState just returns
 * getDebugInfo.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;

import java.util.Map;

/**
 * Follows the application's activities: foreground and background, and the current activity.
 */
public abstract class LifecycleTrackerBase {
    /**
     * The concrete type is fixed here, which is why InitProvider can cast getInstance() to
     * ActivityLifecycleTracker.
     */
    private static final LifecycleTrackerBase instance = new ActivityLifecycleTracker();

    public static LifecycleTrackerBase getInstance() {
        return instance;
    }

    public abstract Map getDebugInfo();

    public abstract Activity getCurrentActivity();

    public abstract boolean hasActivitiesStarted();

    public abstract void setOnLifecycleListener(LifecycleListener listener);

    public Map dumpState() {
        return getDebugInfo();
    }
}
