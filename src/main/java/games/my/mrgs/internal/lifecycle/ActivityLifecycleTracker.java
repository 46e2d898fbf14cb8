/*
 * Tracks Android activity lifecycle callbacks and forwards them to a single listener. It counts
 * activities that are started but not yet stopped, and it remembers the most recently started or
 * resumed activity and the last event seen. Nothing is tracked until registerLifecycleCallbacks
 * has run on the Application. setOnLifecycleListener replays the current state through
 * updateState, so a listener attached late still hears about the foreground. The callbacks write
 * the fields, while updateState and getDebugInfo read them.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleTracker extends LifecycleTrackerBase {
    private static final String LOG_TAG = "b";

    private Activity currentActivity;
    private LifecycleListener listener;
    /**
     * Written by every callback before it notifies the listener, so updateState sees the newest
     * event.
     */
    private volatile LifecycleEvent lastEvent = null;

    /**
     * Counts activities that are started but not yet stopped: incremented in onActivityStarted,
     * decremented in onActivityStopped.
     */
    private final AtomicInteger activitiesCount = new AtomicInteger(0);

    /**
     * Holds the first debug snapshot taken when updateState had no state it could deliver; later
     * blocked replays keep it unchanged.
     */
    private Map blockingCondition = null;

    // Replays the current foreground state to the listener; if nothing can be delivered,
    // the reason is reported to diagnostics.
    private void updateState() {
        if (listener != null && currentActivity != null && lastEvent != null) {
            // Resume is replayed in two cases: the last event was ON_RESUME, or it was ON_STOP
            // while another activity is still started (count above zero).
            if (lastEvent != LifecycleEvent.ON_RESUME && (activitiesCount.get() <= 0 || lastEvent != LifecycleEvent.ON_STOP)) {
                // Only onForeground is replayed for ON_START, or for ON_PAUSE while the count is
                // above zero. ON_PAUSE or ON_STOP with a count of zero falls through to the
                // blocked branch.
                if (lastEvent != LifecycleEvent.ON_START && (activitiesCount.get() <= 0 || lastEvent != LifecycleEvent.ON_PAUSE)) {
                    SelfDiagnostics.lifecycle.onLifecycleBlocked();
                    if (blockingCondition == null) {
                        // The snapshot is taken before the field is set, so it has no
                        // blockingCondition entry of its own.
                        blockingCondition = getDebugInfo();
                    }
                } else {
                    SelfDiagnostics.lifecycle.onForegroundDelivered();
                    listener.onForeground(currentActivity);
                }
            } else {
                SelfDiagnostics.lifecycle.onResumeDelivered();
                listener.onForeground(currentActivity);
                listener.onActivityResumed(currentActivity);
            }
        } else {
            SelfDiagnostics.lifecycle.onLifecycleNotReady();
        }
    }

    @Override
    public Map getDebugInfo() {
        // Each field is read once into a local, so a callback running at the same time cannot null
        // it between the check and the use.
        Activity cur_activity = currentActivity;
        LifecycleEvent last_event = lastEvent;

        Map debug = new HashMap();
        debug.put("currentActivity", cur_activity != null ? cur_activity.getClass().getName() : null);
        debug.put("activitiesCount", activitiesCount.get());
        debug.put("lastEvent", last_event != null ? last_event.name() : null);
        Map blocking_condition = blockingCondition;
        if (blocking_condition != null) {
            debug.put("blockingCondition", blocking_condition);
        }

        return debug;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public boolean hasActivitiesStarted() {
        return activitiesCount.get() > 0;
    }

    @Override
    public void setOnLifecycleListener(LifecycleListener listener) {
        Log.d(LOG_TAG, "setOnLifecycleListener: " + listener);

        this.listener = listener;
        // Replays the current state right away. A listener set after an activity has already
        // started would otherwise miss that onForeground.
        updateState();
    }

    public void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityCallbacks() {
            @Override
            public void onActivityStopped(final Activity act) {
                Log.d(LOG_TAG, "onActivityStopped with activity: " + act);
                lastEvent = LifecycleEvent.ON_STOP;
                // Reaching zero means the last started activity has stopped, which marks the move
                // to background. currentActivity is not cleared here.
                if (activitiesCount.decrementAndGet() == 0 && listener != null) {
                    listener.onBackground(act);
                }
            }

            @Override
            public void onActivityStarted(final Activity act) {
                Log.d(LOG_TAG, "onActivityStarted with activity: " + act);
                lastEvent = LifecycleEvent.ON_START;
                // Only the zero-to-one transition counts as entering the foreground. For example,
                // a second activity starting while one is already started does not change
                // currentActivity here.
                if (activitiesCount.getAndIncrement() == 0) {
                    currentActivity = act;
                    if (listener != null) {
                        listener.onForeground(act);
                    }
                }
            }

            @Override
            public void onActivityResumed(final Activity act) {
                Log.d(LOG_TAG, "onActivityResumed with activity: " + act);
                lastEvent = LifecycleEvent.ON_RESUME;
                // Each resume replaces currentActivity, even when the app was already in the
                // foreground.
                currentActivity = act;
                if (listener != null) {
                    listener.onActivityResumed(act);
                }
            }

            @Override
            public void onActivityPaused(final Activity act) {
                Log.d(LOG_TAG, "onActivityPaused with activity: " + act);
                lastEvent = LifecycleEvent.ON_PAUSE;
                if (listener != null) {
                    listener.onActivityPaused(act);
                }
            }
        });
    }
}
