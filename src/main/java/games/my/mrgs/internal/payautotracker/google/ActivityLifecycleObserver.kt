package games.my.mrgs.internal.payautotracker.google

import android.app.Activity
import games.my.mrgs.internal.lifecycle.ActivityCallbacks
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Tells each activity resume, so that purchases made outside the game are picked up. */
internal class ActivityLifecycleObserver : ActivityCallbacks() {
    private val resumed = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val activityResumed: SharedFlow<Unit> get() = resumed

    override fun onActivityResumed(activity: Activity) {
        resumed.tryEmit(Unit)
    }
}
