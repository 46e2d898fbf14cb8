/*
 * Maintains one Centrifugo-protocol websocket session and routes its JSON frames to channel
 * listeners. connect() opens the socket, and once it is open sends a handshake frame with id 1
 * carrying the centrifuge token; handleData marks the session CONNECTED when the reply holds a
 * client string, then fires onConnected. subscribe() works only after that: it asks ChannelsApi
 * for channel tokens, and ChannelSubscribeCallback registers the listener under channelName and
 * sends one id-2 frame per returned channel. Push frames naming a channel reach that listener,
 * while server errors, socket errors and release() are reported through onDisconnected.
 */
package games.my.mrgs.support.internal.centrifugo

import auth.AuthCallback
import auth.AuthResult
import auth.ChannelsApi
import app.centrifuge.ConnectionToken
import app.centrifuge.SubscribeChannels
import channel.ChannelEvent
import channel.ChannelListener

import games.my.mrgs.MRGSLog
import games.my.mrgs.support.internal.tinysocket.SocketExpiredException
import games.my.mrgs.support.internal.tinysocket.WebSocketClient
import games.my.mrgs.support.internal.tinysocket.WebSocketFrame
import games.my.mrgs.support.internal.tinysocket.WebSocketListener

import java.io.IOException
import java.net.SocketException
import java.net.URI
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.Synchronized
import kotlin.jvm.Volatile
import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

/**
 * Centrifuge based on Centrifugo protocol.
 */
internal class Centrifuge constructor(
        sessionUrl: URI,
        private val tokens: ConnectionToken.Tokens,
        private val api: ChannelsApi
) {

    /**
     * NONE moves to CONNECTING in connect(), then to CONNECTED on a valid id-1 reply. It drops
     * back to NONE when the handshake reply is unusable. It becomes DISCONNECTED through
     * disconnect() or the socket onError callback, and connect() may be called again from NONE or
     * DISCONNECTED.
     */
    enum class State {
        NONE,
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    /**
     * EXPIRED comes from server error code 109 or a SocketExpiredException. INVALID_CLIENT comes
     * from a handshake reply without a client, and RELEASE comes only from release().
     */
    enum class DisconnectReason {
        UNKNOWN,
        INVALID_CLIENT,
        EXPIRED,
        ERROR,
        RELEASE
    }

    private val socket: WebSocketClient = WebSocketClient(sessionUrl)

    var onConnected: ((client: String) -> Unit)? = null

    var onDisconnected: ((reason: DisconnectReason) -> Unit)? = null

    /**
     * Written inside synchronized methods and also from listener callbacks that do not take the
     * lock; Volatile makes each write visible to any reading thread.
     */
    @Volatile
    private var state: State = State.NONE

    /**
     * The state guard makes the socket teardown and the closing of listeners run once per session.
     * Listeners are copied and the shared map is cleared before onClosed runs, so each listener is
     * told from a snapshot and later pushes find no listener.
     */
    @Synchronized
    private fun disconnect(reason: DisconnectReason) {
        if (state != State.DISCONNECTED) {
            state = State.DISCONNECTED

            if (reason == DisconnectReason.RELEASE) {
                socket.shutdown()
            } else {
                socket.disconnectWithError()
            }

            val listeners: MutableMap<String, ChannelListener> = HashMap(channelListeners)
            channelListeners.clear()
            listeners.values.forEach { listener -> listener.onClosed() }
        }
        // Outside the guard, so every call notifies the callback, including repeated ones.
        onDisconnected?.invoke(reason)
    }

    private fun handleData(bytes: ByteArray) {
        MRGSLog.d("$TAG#onDataReceived raw data: $bytes")
        val json: JSONObject
        try {
            json = JSONObject(String(bytes, Charsets.UTF_8))
        } catch (error: JSONException) {
            MRGSLog.error("$TAG#onDataReceived failed parsing data to json", error)
            return
        }

        MRGSLog.d("$TAG#onDataReceived parsed data: $json")

        // A body of {"error":{"code":109}} gives EXPIRED. {"error":{"code":100}}, or an error
        // value that is not an object (code is then null), gives ERROR.
        if (json.has("error")) {
            val code = json.optJSONObject("error")?.optInt("code")
            if (code == null || code != 109) {
                disconnect(DisconnectReason.ERROR)
            } else {
                disconnect(DisconnectReason.EXPIRED)
            }
            return
        }

        // A frame without a result object is logged and dropped, and state is left unchanged.
        val result = json.optJSONObject("result")
        if (result == null) {
            MRGSLog.d("$TAG#onDataReceived failed to retrieve 'result' from: $json")
            return
        }

        if (json.has("id")) {
            // A non-integer id becomes Int.MIN_VALUE and falls to the unknown branch.
            val id = json.optInt("id", Int.MIN_VALUE)
            when (id) {
                1 -> {
                    val client = result.optString("client")
                    if (client.isNullOrEmpty()) {
                        MRGSLog.d("$TAG#onDataReceived couldn't retrieve 'client' from: $result")
                        // Reset only during the handshake, so an empty client in a late reply
                        // leaves a CONNECTED session alone.
                        if (state == State.CONNECTING) {
                            state = State.NONE
                            onDisconnected?.invoke(DisconnectReason.INVALID_CLIENT)
                        }
                    } else {
                        MRGSLog.d("$TAG#onDataReceived got 'client' from: $result")
                        state = State.CONNECTED
                        onConnected?.invoke(client)
                    }
                }
                // The reply to the subscribe frames. The listener was registered before sending,
                // so nothing is done here.
                2 -> {
                    MRGSLog.d("$TAG#onDataReceived - Subscribed to channel: $result")
                }
                else -> {
                    MRGSLog.d("$TAG#onDataReceived unknown response 'id' from: $json")
                }
            }
        } else if (result.has("channel")) {
            try {
                val channel: String = result.getString("channel")
                // Looked up by the name passed to subscribe, not by the per-channel name sent in
                // the subscribe frames.
                val channelListener: ChannelListener? = channelListeners[channel]
                if (channelListener == null) {
                    MRGSLog.warning("$TAG#onDataReceived couldn't find listener for channel: $channel")
                    return
                }

                // The payload must sit at result.data.data. If either level is missing, a
                // JSONException is thrown and only logged.
                val data: JSONObject = result.getJSONObject("data").getJSONObject("data")
                channelListener.onEvent(ChannelEvent(channel, data))
            } catch (e: JSONException) {
                MRGSLog.error("$TAG#onDataReceived couldn't parse 'channel' from: $result")
            }
        } else {
            MRGSLog.d("$TAG#onDataReceived unknown 'result': $result")
            // An unrecognised result during the handshake aborts it with UNKNOWN.
            if (state == State.CONNECTING) {
                state = State.NONE
                onDisconnected?.invoke(DisconnectReason.UNKNOWN)
            }
        }
    }

    /**
     * Returning true means only that socket.connect did not throw. The handshake outcome arrives
     * later through onConnected or onDisconnected, and a call while CONNECTING or CONNECTED
     * throws.
     */
    @Synchronized
    fun connect(): Boolean {
        if (state == State.CONNECTING || state == State.CONNECTED) {
            throw IllegalStateException("Impossible start a new connection when another one exist.")
        }

        state = State.CONNECTING
        return try {
            socket.connect(object : WebSocketListener {
                override fun onOpen(client: WebSocketClient) {
                    MRGSLog.d("$TAG connected: $client")
                    // The handshake frame is {"id":1,"params":{"token":…}} with no method field.
                    // Its id is what handleData matches for the connect reply.
                    client.send(WebSocketFrame.jsonTextFrame(JSONObject().apply {
                        put("id", 1)
                        put("params", JSONObject().apply {
                            put("token", tokens.centrifuge)
                        })
                    }))
                }

                override fun onMessage(client: WebSocketClient, data: ByteArray) {
                    handleData(data)
                }

                // This sets DISCONNECTED directly instead of calling disconnect(), so the listener
                // map is left as is. SocketExpiredException is tested first, so it maps to EXPIRED
                // even if it is also a SocketException.
                override fun onError(client: WebSocketClient, error: Throwable?) {
                    state = State.DISCONNECTED
                    if (error is SocketExpiredException) {
                        onDisconnected?.invoke(DisconnectReason.EXPIRED)
                    } else if (error is SocketException) {
                        onDisconnected?.invoke(DisconnectReason.ERROR)
                    } else {
                        onDisconnected?.invoke(DisconnectReason.UNKNOWN)
                    }
                }
            })

            true
        } catch (e: Throwable) {
            MRGSLog.error("$TAG, ${e.message}", e)
            // If a listener callback has already changed state, that value is kept.
            if (state == State.CONNECTING) {
                state = State.NONE
            }
            false
        }
    }

    /**
     * disconnect runs before the callbacks are cleared, so onDisconnected(RELEASE) is still
     * delivered once.
     */
    fun release() {
        disconnect(DisconnectReason.RELEASE)
        onConnected = null
        onDisconnected = null
    }

    /**
     * Keyed by channelName and shared by the subscribe callback, handleData and disconnect, which
     * may run on different threads.
     */
    private val channelListeners: MutableMap<String, ChannelListener> = ConcurrentHashMap()

    /**
     * The checks run in order: client, channelName, then state. Each rejection calls onError and
     * then onClosed. The actual subscription finishes asynchronously in ChannelSubscribeCallback.
     */
    fun subscribe(client: String, channelName: String, listener: ChannelListener) {
        if (client.isEmpty()) {
            listener.onError(IllegalArgumentException("client cannot be null or empty"))
            listener.onClosed()
            return
        }

        if (channelName.isEmpty()) {
            listener.onError(IllegalArgumentException("channelName cannot be null or empty"))
            listener.onClosed()
            return
        }

        if (state != State.CONNECTED) {
            listener.onError(IllegalStateException("WebSocket wasn't established"))
            listener.onClosed()
            return
        }

        // The listener is not registered yet; that happens only after the API reports success.
        api.subscribeChannels(client, tokens.request, listOf(channelName), ChannelSubscribeCallback(listener, channelName))
    }

    private inner class ChannelSubscribeCallback(
            private val listener: ChannelListener,
            private val channelName: String
    ) : AuthCallback {

        override fun onResponse(response: AuthResult) {
            if (!response.isSuccess) {
                val error = IOException(
                        "Channels request failed: ${response.code} - ${response.message}")
                listener.onError(error)
                listener.onClosed()
                return
            }

            // Null data gives null channels, which is reported as an error and the listener is
            // closed.
            val channels = (response.data as SubscribeChannels?)?.channels
            if (channels == null) {
                val error = IOException(
                        "Channels request failed: There are no channels: ${response.data}")
                listener.onError(error)
                listener.onClosed()
                return
            }
            // Registered before any frame is sent, so pushes arriving right after subscription can
            // be routed.
            channelListeners[channelName] = listener

            var hasResult = false
            // Each channel gets its own frame, and a failed send is reported without closing. With
            // three channels and two failures, the listener gets two onError calls and stays
            // registered. If every send fails, or the list is empty, hasResult stays false.
            for (channel in channels) {
                try {
                    socket.send(WebSocketFrame.jsonTextFrame(JSONObject().apply {
                        put("id", 2)
                        put("method", 1)
                        put("params", JSONObject().apply {
                            put("channel", channel.channel)
                            put("token", channel.token)
                        })
                    }))
                    hasResult = true
                } catch (e: Throwable) {
                    listener.onError(e)
                }
            }

            if (!hasResult) {
                listener.onError(IllegalStateException("No successful requests"))
                listener.onClosed()
                channelListeners.remove(channelName)
            }
        }

        /**
         * A transport failure from the API: the listener is never registered, only told and
         * closed.
         */
        override fun onFailure(throwable: Throwable) {
            listener.onError(throwable)
            listener.onClosed()
        }
    }

    companion object {
        private const val TAG: String = "MRGSMyGamesSupportCentrifuge"
    }
}
