/*
 * Records boolean checkpoints of SDK startup and reports a failed diagnostic test through the
 * constructor's listener when an expected checkpoint does not arrive in time. Three watchdogs are
 * posted on a main-looper Handler, each armed by one method and cancelled by another:
 * startCoreInitTimer and markCoreInitFinished, startTrackingTimer and markOnAppStartCalled,
 * markApplicationRunCalled and markRequestCalled. The other mark methods only set flags. When a
 * watchdog fires, collectState takes a snapshot of every flag plus the lifecycle tracker's dump
 * and hands it to the listener. The order of calls matters: a cancel that comes before its start
 * removes nothing, so that timer later fires anyway.
 */
package games.my.mrgs.internal.diagnostics

import android.os.Handler
import android.os.Looper
import games.my.mrgs.internal.lifecycle.LifecycleTrackerBase

public class SelfDiagnosticsWatcher(
    private val onTestFailedListener: (SelfDiagnostics.Tests, String, MutableMap<String, Any>) -> Unit,
) {
    /**
     * Nothing in this class resets a flag to false, so each snapshot shows every checkpoint
     * reached so far.
     */
    private var initCalled = false
    private var withApplication = false
    private var sessionWatcherInitialized = false
    private var noMissedEvent = false
    private var missedOneEvent = false
    private var missedTwoEvents = false
    private var missedEventBlocked = false
    private var coreInitCalled = false
    private var coreInitFinished = false
    private var sessionTrackingSubscribed = false
    private var onAppStartCalled = false
    private var onActivityResumeCalled = false
    private var applicationRunCalled = false
    private var withDeviceId = false
    private var requestCalled = false
    private var responseSuccess = false
    private var responseFailed = false

    /**
     * Timeout runnables always run on the main thread, whichever thread armed them.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs only if markCoreInitFinished has not removed it before CORE_INITIALIZATION's timeout
     * elapses.
     */
    private val coreInitTimeout = Runnable {
        // core initialization
        val state: MutableMap<String, Any> = collectState()

        this.onTestFailedListener(SelfDiagnostics.Tests.CORE_INITIALIZATION, "core initialization was not finished", state)
    }

    /**
     * Cancelled by markOnAppStartCalled; otherwise reports TRACKING_SESSIONS once the timeout
     * elapses.
     */
    private val trackingTimeout = Runnable {
        val state: MutableMap<String, Any> = collectState()
        this.onTestFailedListener(SelfDiagnostics.Tests.TRACKING_SESSIONS, "tracking session is broken", state)
    }

    /**
     * Passes no server response, so timer-driven reports never contain the
     * application_run_server_response key.
     */
    private val applicationRunTimeout = Runnable {
        reportApplicationRunFailed()
    }


    /**
     * Builds a new nested map on each call, grouped as init_provider, session_watcher, core and
     * application_run. The caller may therefore add keys to it, as reportApplicationRunFailed
     * does. The lifecycle dump is read at the moment of the report, not when the flags were set.
     */
    private fun collectState(): MutableMap<String, Any>{
        val state = mutableMapOf<String, Any>()

        state["init_provider"] = mutableMapOf<String, Any>().apply {
            this["init_called"] = this@SelfDiagnosticsWatcher.initCalled
            this["with_application"] = this@SelfDiagnosticsWatcher.withApplication
            this["session_watcher_initialization_called"] = this@SelfDiagnosticsWatcher.sessionWatcherInitialized
        }

        state["session_watcher"] = mutableMapOf<String, Any>().apply {
            this["no_missed_event"] = this@SelfDiagnosticsWatcher.noMissedEvent
            this["missed_one_event"] = this@SelfDiagnosticsWatcher.missedOneEvent
            this["missed_two_events"] = this@SelfDiagnosticsWatcher.missedTwoEvents
            this["missed_event_blocked"] = this@SelfDiagnosticsWatcher.missedEventBlocked
            this["dump"] = LifecycleTrackerBase.getInstance().dumpState()
        }

        state["core"] = mutableMapOf<String, Any>().apply {
            this["initialization_called"] = this@SelfDiagnosticsWatcher.coreInitCalled
            this["initialization_finished"] = this@SelfDiagnosticsWatcher.coreInitFinished
            this["session_tracking_subscribed"] = this@SelfDiagnosticsWatcher.sessionTrackingSubscribed
            this["on_app_start_called"] = this@SelfDiagnosticsWatcher.onAppStartCalled
            this["on_activity_resume_called"] = this@SelfDiagnosticsWatcher.onActivityResumeCalled
        }

        state["application_run"] = mutableMapOf<String, Any>().apply {
            this["called"] = this@SelfDiagnosticsWatcher.applicationRunCalled
            this["with_device_id"] = this@SelfDiagnosticsWatcher.withDeviceId
            this["request_called"] = this@SelfDiagnosticsWatcher.requestCalled
            this["response_success"] = this@SelfDiagnosticsWatcher.responseSuccess
            this["response_failed"] = this@SelfDiagnosticsWatcher.responseFailed
        }

        return state
    }

    /**
     * The response is added at the top level only when it is neither null nor empty.
     */
    private fun reportApplicationRunFailed(serverResponse: String? = null) {
        val state: MutableMap<String, Any> = collectState()
        if (!serverResponse.isNullOrEmpty()) {
            state["application_run_server_response"] = serverResponse
        }
        this.onTestFailedListener(SelfDiagnostics.Tests.APPLICATION_RUN, "applicationRun was not sent", state)
    }


    public fun markInitCalled() {
        this.initCalled = true
    }

    public fun markWithApplication() {
        this.withApplication = true
    }

    public fun markSessionWatcherInitialized() {
        this.sessionWatcherInitialized = true
    }

    public fun markNoMissedEvent() {
        this.noMissedEvent = true
    }

    public fun markMissedOneEvent() {
        this.missedOneEvent = true
    }

    public fun markMissedTwoEvents() {
        this.missedTwoEvents = true
    }

    public fun markMissedEventBlocked() {
        this.missedEventBlocked = true
    }

    /**
     * postDelayed queues one more copy of the runnable on every call, but a single removeCallbacks
     * in markCoreInitFinished drops all queued copies.
     */
    public fun startCoreInitTimer() {
        this.coreInitCalled = true
        this.handler.postDelayed(coreInitTimeout, SelfDiagnostics.Tests.CORE_INITIALIZATION.getTimeoutMillis())
    }

    public fun markCoreInitFinished() {
        this.coreInitFinished = true
        this.handler.removeCallbacks(coreInitTimeout)
    }

    public fun startTrackingTimer() {
        this.sessionTrackingSubscribed = true
        this.handler.postDelayed(trackingTimeout, SelfDiagnostics.Tests.TRACKING_SESSIONS.getTimeoutMillis())
    }

    public fun markOnAppStartCalled() {
        this.onAppStartCalled = true
        this.handler.removeCallbacks(trackingTimeout)
    }

    public fun markActivityResumeCalled() {
        this.onActivityResumeCalled = true
    }

    /**
     * Only the first call arms the timer, so repeated calls do not queue extra reports.
     */
    public fun markApplicationRunCalled() {
        if (!this.applicationRunCalled) {
            this.applicationRunCalled = true
            this.handler.postDelayed(applicationRunTimeout, SelfDiagnostics.Tests.APPLICATION_RUN.getTimeoutMillis())
        }
    }

    public fun markWithDeviceId() {
        this.withDeviceId = true
    }

    /**
     * Only the first call cancels the timer. If this runs before markApplicationRunCalled, the
     * timer is armed later and is never cancelled, so it reports a failure even though
     * requestCalled is already true.
     */
    public fun markRequestCalled() {
        if (!this.requestCalled) {
            this.requestCalled = true
            this.handler.removeCallbacks(applicationRunTimeout)
        }
    }
}
