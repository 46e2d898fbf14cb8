/*
 * Told when the app goes to foreground or background, and when an activity resumes or pauses.
 */
package games.my.mrgs.internal.lifecycle;

import android.app.Activity;

public interface LifecycleListener {
    void onForeground(Activity activity);

    void onBackground(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);
}
