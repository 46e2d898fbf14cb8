package games.my.mrgs.support.internal

import app.auth.SupportAuthRequest
import app.centrifuge.ConnectionToken
import auth.AuthResult
import channel.ChannelEvent
import channel.ChannelListener
import credentials.CredentialsProvider
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.support.internal.centrifugo.Centrifuge
import supportauth.AuthCallback
import supportauth.CancellableRequest
import tickets.MessageFormatter
import tickets.TicketApi
import java.net.URI

/**
 * Live tracking of the user's unread support tickets: the support login gives the realtime tokens
 * and the user's channel, Centrifuge connects and subscribes, and each publication on the channel
 * carries the unread count. A session that another start, a stop or a deactivation replaced drops
 * its late answers.
 */
internal class TicketManager(
    private val projectId: String,
    private val hostConfig: MessageFormatter,
    private val api: TicketApi,
    private val credentials: CredentialsProvider
) : ChannelListener {

    @Volatile
    private var unreadCount = 0
    private var active = true
    @Volatile
    private var resetOnConnect = false
    private var userId: String? = null
    private var session: Any? = null
    private var request: CancellableRequest? = null
    private var centrifuge: Centrifuge? = null

    fun getUnreadCount(): Int = unreadCount

    /** Does nothing while this user is tracked already. */
    @Synchronized
    fun startTracking(userId: String) {
        if (userId == this.userId && session != null) {
            return
        }
        if (userId != this.userId) {
            unreadCount = 0
        }
        release()
        this.userId = userId
        if (!active) {
            return
        }
        val current = Any()
        session = current
        MRGSDevice.getInstance().getOpenUDID { openUdid -> requestLogin(current, userId, openUdid) }
    }

    @Synchronized
    fun stopTracking() {
        release()
        userId = null
    }

    /** Off stops the connection and keeps the user; on resumes it. */
    @Synchronized
    fun setActive(active: Boolean) {
        this.active = active
        val user = userId
        if (!active) {
            release()
        } else if (user != null) {
            startTracking(user)
        }
    }

    /** When set, the count starts again from zero on each connect, until the channel gives it. */
    fun setResetOnConnect(resetOnConnect: Boolean) {
        this.resetOnConnect = resetOnConnect
    }

    @Synchronized
    private fun requestLogin(current: Any, userId: String, openUdid: String) {
        if (session !== current) {
            return
        }
        val login = SupportAuthRequest.create(projectId, userId)
        login.setDeviceId(openUdid)
        login.setAuthenticatedNetworks(credentials.get())
        request = login.subscribe(object : AuthCallback {
            override fun onLoginReceived(response: AuthResult) {
                connect(current, response.data as? ConnectionToken)
            }

            override fun onFailure(throwable: Throwable) {
                MRGSLog.error("$TAG support login failed: ${throwable.message}")
                endSession(current)
            }
        })
    }

    @Synchronized
    private fun connect(current: Any, token: ConnectionToken?) {
        if (session !== current) {
            return
        }
        request = null
        if (token == null || token.tokens == null) {
            MRGSLog.error("$TAG support login gave no realtime tokens")
            session = null
            return
        }
        val client = Centrifuge(URI(hostConfig.socketUrl()), token.tokens, api)
        client.onConnected = { clientId ->
            if (resetOnConnect) {
                unreadCount = 0
            }
            client.subscribe(clientId, token.channel, this)
        }
        client.onDisconnected = { reason -> onDisconnected(current, reason) }
        centrifuge = client
        client.connect()
    }

    /** An expired connection starts again with a fresh login; any other end leaves it stopped. */
    @Synchronized
    private fun onDisconnected(current: Any, reason: Centrifuge.DisconnectReason) {
        if (session !== current || reason == Centrifuge.DisconnectReason.RELEASE) {
            return
        }
        MRGSLog.d("$TAG disconnected: $reason")
        release()
        val user = userId
        if (reason == Centrifuge.DisconnectReason.EXPIRED && user != null) {
            startTracking(user)
        }
    }

    @Synchronized
    private fun endSession(current: Any) {
        if (session === current) {
            session = null
            request = null
        }
    }

    private fun release() {
        session = null
        request?.dispose()
        request = null
        centrifuge?.release()
        centrifuge = null
    }

    override fun onEvent(event: ChannelEvent) {
        unreadCount = event.data.optInt("unread", unreadCount)
    }

    override fun onError(error: Throwable) {
        MRGSLog.error("$TAG channel error: ${error.message}")
    }

    override fun onClosed() {
        MRGSLog.d("$TAG channel closed")
    }

    private companion object {
        const val TAG = "MRGSMyGamesSupportTickets"
    }
}
