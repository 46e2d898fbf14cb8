/*
 * Performs one round trip with a bound service: bind, send the given Message with a reply
 * Messenger pointing at this main-looper Handler, and pass the first reply or failure to the
 * ServiceCallback. The answered flag lets the callback hear at most one outcome, whether a reply,
 * a failed bind, a RemoteException or a lost or dead connection. The connected flag makes
 * unbinding happen at most once, and only after onServiceConnected ran.
 */
package openudid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import java.util.concurrent.atomic.AtomicBoolean

internal class UdidRequest(
    private val client: OpenUdidManager,
    private val service: Intent,
    private val message: Message
) : Handler(Looper.getMainLooper()), ServiceConnection {

    private var callback: ServiceCallback? = null

    /**
     * Replies sent by the service arrive through this messenger and are handled by handleMessage
     * on the main thread.
     */
    private val replyMessenger = Messenger(this)
    private val connected = AtomicBoolean(false)
    private val answered = AtomicBoolean(false)

    private fun unbind() {
        // Every outcome path calls unbind, so the flag keeps unbindService to a single call and
        // skips it when no connection was made.
        if (connected.getAndSet(false)) {
            client.application.unbindService(this)
        }
    }

    /* Handler */

    override fun handleMessage(response: Message) {
        try {
            // A reply after an earlier failure is ignored, but the connection is still released.
            if (!answered.getAndSet(true)) callback?.onResponse(this, response)
        } finally {
            unbind()
        }
    }

    /* Public API */

    fun execute(callback: ServiceCallback) {
        this.callback = callback
        try {
            if (!client.application.bindService(service, this, Context.BIND_AUTO_CREATE)) {
                // A false result from bindService is reported as an error through fail.
                fail("couldn't bind ${service.component}")
            }
        } catch (e: Exception) {
            if (!answered.getAndSet(true)) callback.onError(this, e)
            unbind()
        }
    }

    /* ServiceConnection */

    override fun onBindingDied(name: ComponentName?) {
        fail("binding died: $name")
        unbind()
    }

    override fun onNullBinding(name: ComponentName?) {
        fail("null binding: $name")
        unbind()
    }

    /** A service that gives no answer still counts as answered, so the query can finish. */
    private fun fail(reason: String) {
        if (!answered.getAndSet(true)) {
            callback?.onError(this, IllegalStateException(reason))
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        connected.set(true)
        // The reply messenger is attached just before sending, so the service's answer comes back
        // to this request's handler.
        message.replyTo = replyMessenger
        val messenger = Messenger(binder)
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            // A failed send ends the request with this exception unless an outcome was already
            // reported, and the connection is released.
            if (!answered.getAndSet(true)) callback?.onError(this, e)
            unbind()
            return
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        fail("disconnected: $name")
        unbind()
    }
}
