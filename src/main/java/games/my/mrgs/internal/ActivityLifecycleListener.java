/*
 * Receives four start and stop callbacks, each given the Activity they concern.
 */
package games.my.mrgs.internal;

import android.app.Activity;

public interface ActivityLifecycleListener {

    void onAppStart(Activity activity);

    void onAppStop(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

}
