package games.my.mrgs.support.internal.tinysocket

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * Handler that posts messages to a looper and notifies the listener for processing.
 */
internal class LooperHandler(looper: Looper, private val listener: (Message) -> Unit) : Handler(looper) {

    /**
     * The listener runs on the looper's thread, one message at a time, in queue order.
     */
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        listener(msg)
    }
}
