package games.my.mrgs.internal.diagnostics;

/**
 * The steps of the start and of the lifecycle, as they are told to the watcher.
 */
public final class DiagnosticsTracker {
    private final SelfDiagnosticsWatcher watcher;

    DiagnosticsTracker(SelfDiagnosticsWatcher watcher) {
        this.watcher = watcher;
    }

    public void start() {
        watcher.startCoreInitTimer();
    }

    public void finish() {
        watcher.markCoreInitFinished();
    }

    public void onLifecycleRegistered() {
        watcher.startTrackingTimer();
    }

    public void onApplicationStarted() {
        watcher.markOnAppStartCalled();
    }

    public void onActivityResumed() {
        watcher.markActivityResumeCalled();
    }

    // The lifecycle listener came after the activity events: how many it missed.

    public void onLifecycleNotReady() {
        watcher.markNoMissedEvent();
    }

    public void onForegroundDelivered() {
        watcher.markMissedOneEvent();
    }

    public void onResumeDelivered() {
        watcher.markMissedTwoEvents();
    }

    public void onLifecycleBlocked() {
        watcher.markMissedEventBlocked();
    }
}
