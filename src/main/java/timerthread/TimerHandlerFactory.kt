package timerthread

import android.os.HandlerThread

import j8.SchedulerHolder

import timerhandler.TimerHandler

/**
 * Creates a TimerHandler bound to a newly started handler thread.
 */
internal val timerHandlerFactory: () -> Any = {
    SchedulerHolder.timerThread
    HandlerThread("Timer thread")
        .apply { start() }
        .let { TimerHandler(it.looper) }
}
