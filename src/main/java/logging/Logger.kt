/*
 * Writes error messages to Android's log under a tag chosen at each call site.
 */
package logging

import android.util.Log

/** The SDK's log: `Logger.tag("X").error("...")`. */
object Logger {
    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun error(message: String) {
            Log.e(tag, message)
        }
    }
}
