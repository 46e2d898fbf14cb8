package games.my.mrgs.internal.diagnostics;

import games.my.mrgs.MRGSLog;

import kotlin.Unit;

/**
 * The SDK's self-checks: the watcher records each step of the start, and reports a step that did
 * not come in time. instance and lifecycle are the tracker the start chain and the lifecycle
 * tracker report to.
 */
public final class SelfDiagnostics {

    public enum Tests {
        CORE_INITIALIZATION(10000L),
        TRACKING_SESSIONS(10000L),
        APPLICATION_RUN(30000L);

        private final long timeoutMillis;

        Tests(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public long getTimeoutMillis() {
            return timeoutMillis;
        }
    }

    public static final SelfDiagnosticsWatcher watcher = new SelfDiagnosticsWatcher((test, message, state) -> {
        MRGSLog.error("[SelfDiagnostics] " + test + ": " + message + " " + state);
        return Unit.INSTANCE;
    });

    public static final DiagnosticsTracker instance = new DiagnosticsTracker(watcher);

    public static final DiagnosticsTracker lifecycle = instance;

    private SelfDiagnostics() {
    }
}
