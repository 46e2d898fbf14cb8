/*
 * A bound service that answers Messenger requests. onBind hands out the binder of a Messenger
 * whose handler runs on the main looper. Each incoming message is answered through its replyTo,
 * reusing the same what code: when what is 1 the reply carries the udid in a Bundle under "udid",
 * otherwise it is empty. A message without replyTo gets no reply, and a RemoteException while
 * replying is ignored.
 */
package games.my.mrgs.internal.identifier

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

/**
 * Service that returns OpenUDID when queried through
 * IPC android bus
 */
public class MRGSOpenUDIDService : Service() {

    private val messenger = Messenger(ServiceMessageHandler(this))

    /**
     * A new UdidProvider is created for each request, and only RemoteException is caught here.
     */
    private fun replyWithUdid(msg: Message) {
        try {
            val udid = UdidProvider().getUdid()
            val message = Message.obtain(null, msg.what)
            val bundle = Bundle()
            bundle.putString("udid", udid)
            message.data = bundle
            msg.replyTo?.send(message)
        } catch (e: RemoteException) {
            // pass
        }
    }

    private fun replyEmpty(msg: Message) {
        try {
            val message = Message.obtain(null, msg.what)
            msg.replyTo?.send(message)
        } catch (e: RemoteException) {
            // pass
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return messenger.binder
    }

    /**
     * The handler holds the service directly and sends each message to one of the two reply
     * methods.
     */
    class ServiceMessageHandler(private val service: MRGSOpenUDIDService) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // what == 1 asks for the udid, anything else gets an empty reply
            if (msg.what == 1) {
                service.replyWithUdid(msg)
            } else {
                service.replyEmpty(msg)
            }
        }
    }
}
