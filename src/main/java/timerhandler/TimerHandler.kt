/*
 * Runs tasks on a looper thread, keyed by the message what value.
 */
package timerhandler

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class TimerHandler(looper: Looper) : Handler(looper), TaskScheduler {

    @JvmField
    val runnables = mutableMapOf<Int, Runnable?>()

    override fun handleMessage(msg: Message) {
        val taskId = msg.what
        // An id that is registered with a null Runnable does nothing, and it is not passed to
        // super. Only ids that are not registered go to super.
        when (runnables.contains(taskId)) {
            true -> runnables[taskId]?.run()
            else -> super.handleMessage(msg)
        }
    }
}
