/*
 * A small WebSocket client over a socket from WebSocketClient2.connect, with connect, send, ping
 * and close work run one at a time on a HandlerThread through integer message codes. For each
 * connection a separate reader thread parses incoming frames, answers pings with pongs, and hands
 * data payloads to the listener on a background thread. Close frames and read errors end in
 * disconnectWithError. The state held in an AtomicReference allows connect only from DISCONNECTED
 * and reconnect only from CONNECTED. Both reads and writes update lastActivityTime, so a ping goes
 * out only after pingInterval of silence. Call connect first; shutdown disconnects and then stops
 * the looper two seconds later.
 */
package games.my.mrgs.support.internal.tinysocket

import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import games.my.mrgs.MRGSLog
import games.my.mrgs.utils.MRGSStreamUtils
import games.my.mrgs.utils.MRGSThreadUtil
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.net.URI
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

internal class WebSocketClient(private val url: URI, options: ClientOptions = ClientOptions()) {

    /**
     * CONNECTING is set by connect and RECONNECTING by reconnect. CONNECTED is set once openSocket
     * succeeds. DISCONNECTED is the start state and is set again after a failed open or by
     * disconnectWithError.
     */
    internal enum class State {
        CONNECTING, RECONNECTING,
        CONNECTED, DISCONNECTED
    }

    /**
     * These are plain vals with no constructor parameters, so every instance gives a 30 s read
     * timeout, a 20 s ping interval and a 5 s reconnect delay.
     */
    class ClientOptions {
        val socketReadTimeout = 30_000L
        val pingInterval = 20_000L
        val reconnectDelay = 5_000L
    }

    private val socketReadTimeout: Long
    private val pingInterval: Long
    private val reconnectDelay: Long

    /**
     * Read by the handler thread and the reader thread; it is assigned only in openSocket.
     */
    @Volatile
    private var socket: Socket? = null
    private var output: DataOutputStream? = null
    private var listener: WebSocketListener? = null
    private var readerThread: Thread? = null
    private val state: AtomicReference<State>
    private val handlerThread: HandlerThread
    private val handler: LooperHandler

    /**
     * Written by the reader thread on each frame header and by the handler thread after each
     * write; the ping event compares against it.
     */
    @Volatile
    private var lastActivityTime = 0L

    init {
        socketReadTimeout = options.socketReadTimeout
        pingInterval = options.pingInterval
        reconnectDelay = options.reconnectDelay
        state = AtomicReference(State.DISCONNECTED)
        handlerThread = HandlerThread(MRGS_MY_GAMES_TCP_NAME).also { it.start() }
        handler = LooperHandler(handlerThread.looper) { onEvent(it) }
        // With the defaults, 30000 - 20000 = 10000 is not below 10000, so this passes; a 25000
        // ping interval would give 5000 and throw, after the handler thread has already started.
        if (socketReadTimeout > 0 && pingInterval > 0) {
            if ((socketReadTimeout - pingInterval) < 10_000) {
                throw IllegalStateException("socketReadTimeout should be higher than pingInterval at least 10000")
            }
        }
    }

    /**
     * Runs on the handler thread for events 1 and 2. It is synchronized so it cannot interleave
     * with disconnectWithError, reconnect or the reader's error path.
     */
    @Synchronized
    private fun openSocket() {
        MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME connecting to $url")
        closeSocket(socket)
        // The local socket is captured by the reader thread so it can later tell whether it still
        // owns this.socket.
        var socket: Socket
        try {
            socket = WebSocketClient2.connect(url)
            socket.soTimeout = socketReadTimeout.toInt()
            this.socket = socket
            output = DataOutputStream(BufferedOutputStream(socket.getOutputStream()))
        } catch (th: Throwable) {
            MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME Couldn't create socket, cause: ${th.message}", th)
            state.set(State.DISCONNECTED)
            MRGSStreamUtils.closeSilently(this.socket)
            listener?.onError(this, th)
            return
        }
        state.set(State.CONNECTED)
        // Starts the idle clock at connect time, so the first ping is due pingInterval after
        // opening.
        lastActivityTime = SystemClock.elapsedRealtime()
        if (pingInterval > 0L) {
            schedulePing(pingInterval)
        }
        try {
            readerThread = thread {
                try {
                    socket.getInputStream().use {
                        readLoop(it)
                    }
                } catch (th: Throwable) {
                    MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME socket reader thread error: $th")
                    // Any read failure, including a server close frame, ends in
                    // disconnectWithError, which reports to the listener, while this reader's
                    // socket is still the current one.
                    synchronized(this@WebSocketClient) {
                        // After a reconnect, this.socket is a new socket; an old reader dying from
                        // the closed stream must not tear down the new connection.
                        if (this@WebSocketClient.socket === socket) {
                            disconnectWithError(th)
                        }
                    }
                } finally {
                    MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME socket reader thread quit")
                }
            }
        } catch (th: Throwable) {
            MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME Couldn't create socket thread reader, cause: ${th.message}", th)
            state.set(State.DISCONNECTED)
            MRGSStreamUtils.closeSilently(socket)
            listener?.onError(this, th)
            return
        }
        // onOpen is called off the handler thread, and its exceptions are only logged.
        MRGSThreadUtil.invokeInBackground {
            try {
                listener?.onOpen(this@WebSocketClient)
            } catch (th: Throwable) {
                MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME listener#onConnected thrown exception: ${th.message}", th)
            }
        }
    }

    // Events: 1 - connect, 2 - reconnect, 3 - send frame, 4 - ping, 5 - close
    private fun onEvent(message: Message) {
        // Clears any other pending open requests, so a burst of connect and reconnect events opens
        // the socket once.
        if (message.what == 1 || message.what == 2) {
            handler.removeMessages(1)
            handler.removeMessages(2)
            openSocket()
            return
        }

        // If something was read or written recently, the ping is put off. For example, with a
        // 20000 ms interval and 15000 ms of silence, the next check runs in 5000 ms and no ping is
        // sent now.
        if (message.what == 4 && pingInterval > 0) {
            val duration = SystemClock.elapsedRealtime() - lastActivityTime
            if (duration < pingInterval) {
                schedulePing(pingInterval - duration)
                return
            }
        }

        // Only events 3, 4 and 5 carry a frame in obj; connect events returned above.
        var frame = message.obj as? WebSocketFrame

        if (frame == null) {
            MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME#onEvent couldn't find frame for event: ${message.what}")
            return
        }
        when (message.what) {
            3, 4 -> {
                try {
                    MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME outgoing message: $frame")
                    frame.writeTo(output!!)
                    lastActivityTime = SystemClock.elapsedRealtime()
                    // A written close frame schedules no further pings.
                    if (pingInterval > 0L && frame.opcode != WebSocketFrame.Opcode.CONNECTION_CLOSE) {
                        schedulePing(pingInterval)
                    }
                } catch (oe: IOException) {
                    MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME failed to send websocket message, cause: ${oe.message}", oe)
                    // A socket that is closed or not connected ends the session. Otherwise the
                    // failure is taken as transient and a reconnect is tried after reconnectDelay,
                    // which takes effect only in the CONNECTED state.
                    if (socket?.isClosed != false || socket?.isConnected != true) {
                        disconnectWithError(oe)
                    } else {
                        reconnect(reconnectDelay)
                    }
                }
            }
            // Event 5 is the close frame queued by disconnectWithError, after the state is already
            // DISCONNECTED. The socket is closed and the listener is told in every branch, with a
            // null error after a successful write.
            5 -> {
                try {
                    MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME outgoing message: $frame")
                    frame.writeTo(output!!)
                } catch (ioe: IOException) {
                    MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME failed to send websocket message, cause: ${ioe.message}", ioe)
                    closeSocket(socket)
                    listener?.onError(this, ioe)
                    return
                } catch (th: Throwable) {
                    closeSocket(socket)
                    listener?.onError(this, null)
                    // Non-IO failures are reported first and then propagated to the looper.
                    throw th
                }
                closeSocket(socket)
                listener?.onError(this, null)
            }
            else -> {
                MRGSLog.warning("$MRGS_MY_GAMES_TCP_NAME#onEvent unknown event: ${message.what}")
            }
        }
    }

    /**
     * Runs on the reader thread. It returns normally only when the thread is interrupted; every
     * other exit is an exception handled by the reader thread's catch block.
     */
    private fun readLoop(stream: InputStream) {
        var opcode: Byte
        var rsv1: Boolean
        var rsv2: Boolean
        var rsv3: Boolean
        var masking: Boolean
        var payloadLength: Int
        // Reused for the two header bytes, extended lengths and control payloads of up to 8 bytes.
        val buffer = ByteArray(8)

        while (!Thread.interrupted()) {
            if (WebSocketClient2.readFully(stream, buffer, 0, 2) < 2) {
                throw EOFException()
            }

            // Any received frame counts as activity and puts off the next ping.
            lastActivityTime = SystemClock.elapsedRealtime()

            // RSV1 | RSV2 | RSV3 | opcode, then mask | payload length
            rsv1 = (buffer[0].toInt() and 0x40) != 0
            rsv2 = (buffer[0].toInt() and 0x20) != 0
            rsv3 = (buffer[0].toInt() and 0x10) != 0
            opcode = (buffer[0].toInt() and 0x0F).toByte()
            masking = (buffer[1].toInt() and 0x80) != 0
            // Low 7 bits of byte 2: 0 to 125 is the length itself, 126 means a 16-bit length
            // follows, and 127 means a 64-bit length follows.
            payloadLength = buffer[1].toInt() and 0x80.inv()

            // Server frames must be unmasked, and with no extensions in use the RSV bits must be
            // zero.
            if (masking || rsv1 || rsv2 || rsv3) {
                throw IrrecoverableException("Corrupt data received from server")
            }

            MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME received control code: $opcode")

            // Opcodes 8 and above are control frames: close, ping, pong and reserved codes.
            if (opcode >= WebSocketFrame.Opcode.CONNECTION_CLOSE.code) {
                // Control frame
                if (payloadLength > 125 || payloadLength < 0) {
                    throw IOException("Control frame exceeds allowed size")
                }

                if (opcode == WebSocketFrame.Opcode.PING.code) {
                    // The pong echoes the same bytes and length and goes through send, so it is
                    // written on the handler thread in order with other frames.
                    val data = if (payloadLength <= buffer.size) buffer else ByteArray(payloadLength)
                    if (WebSocketClient2.readFully(stream, data, 0, payloadLength) < payloadLength) {
                        throw EOFException("Couldn't read payload for ping message")
                    }
                    send(WebSocketFrame.pongFrame(data, payloadLength))
                    continue
                } else if (opcode == WebSocketFrame.Opcode.CONNECTION_CLOSE.code) {
                    var closeCode = 0
                    var data = WebSocketClient2.EMPTY_BYTES
                    // A close payload of 2 bytes or more starts with the close code; for a 5-byte
                    // payload the code uses 2 bytes and the 3 bytes left are read as reason text.
                    if (payloadLength >= 2) {
                        // Message contains close code
                        payloadLength -= 2
                        closeCode = WebSocketClient2.readLengthTwo(stream, buffer)
                    }

                    if (payloadLength > 0) {
                        data = if (payloadLength <= buffer.size) buffer else ByteArray(payloadLength)
                        if (WebSocketClient2.readFully(stream, data, 0, payloadLength) < payloadLength) {
                            throw SocketClosedException("Couldn't read payload for close message")
                        }
                    }

                    // parse close message from server
                    val error = "Sever closed connection: [$closeCode] - ${String(data, 0, payloadLength)}"
                    // A close frame always ends the reader by throwing; code 3005 selects the
                    // expired variant so the listener can tell it apart.
                    throw if (closeCode == 3005) SocketExpiredException(error) else SocketClosedException(error)
                }
            } else {
                // Data frames may use the extended length forms, which are read from the next 2 or
                // 8 bytes.
                payloadLength = when (payloadLength) {
                    126 -> WebSocketClient2.readLengthTwo(stream, buffer)
                    127 -> WebSocketClient2.readLengthEight(stream, buffer)
                    else -> payloadLength
                }
            }

            // skip data we don't use
            if (opcode >= WebSocketFrame.Opcode.CONNECTION_CLOSE.code) {
                // Pong and reserved control frames are discarded, but their bytes must be consumed
                // to keep the stream aligned on frame headers.
                WebSocketClient2.skipFully(stream, payloadLength.toLong())
                continue
            }

            MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME Received new data from websocket")
            // Each text, binary or continuation frame is delivered on its own as raw bytes; the
            // FIN bit is not read.
            val data = readPayload(stream, payloadLength)

            // Delivery runs off the reader thread, so a slow listener does not stall reading.
            MRGSThreadUtil.invokeInBackground {
                try {
                    listener?.onMessage(this, data)
                } catch (th: Throwable) {
                    MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME listener#onDataReceived thrown exception: ${th.message}", th)
                }
            }
        }
    }

    /**
     * Reads in chunks of up to 8192 bytes; for example, 20000 bytes are read as 8192, 8192 and
     * then 3616. A length of 0 skips the loop and returns an empty array.
     */
    private fun readPayload(stream: InputStream, length: Int): ByteArray {
        if (length < 0) {
            throw IrrecoverableException("Invalid payload length received from server")
        }
        val chunk = ByteArray(minOf(length, 8192))
        val out = ByteArrayOutputStream(chunk.size)
        var remaining = length
        while (remaining > 0) {
            val toRead = minOf(remaining, chunk.size)
            val read = WebSocketClient2.readFully(stream, chunk, 0, toRead)
            if (read < toRead) {
                throw EOFException("Couldn't read message")
            }
            out.write(chunk, 0, read)
            remaining -= read
        }
        return out.toByteArray()
    }

    /**
     * Closing the socket also makes a blocked read on it throw, which unblocks the reader thread
     * as well as interrupting it. The current output stream is closed whatever socket is passed
     * in.
     */
    private fun closeSocket(socket: Socket?) {
        MRGSStreamUtils.closeSilently(output)
        MRGSStreamUtils.closeSilently(socket)
        readerThread?.let {
            // Cleared before interrupting so that a repeated call does not act on the same thread
            // twice.
            readerThread = null
            if (!it.isInterrupted && it.isAlive) {
                try {
                    it.interrupt()
                } catch (e: Exception) {
                    MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME Couldn't stop socket read thread, cause: ${e.message}", e)
                }
            }
        }
    }

    /**
     * Keeps at most one pending event 4, so every call restarts the ping timer.
     */
    private fun schedulePing(duration: Long) {
        // Removing all ping event messages.
        // Only one message to initiate a ping event.
        handler.removeMessages(4)
        handler.sendMessageDelayed(
                handler.obtainMessage(4, WebSocketFrame.pingFrame("ping")),
                duration
            )
    }

    /**
     * If queuing fails, the frame is dropped after logging.
     */
    private fun enqueueFrame(webSocketEvent: Int, frame: WebSocketFrame) {
        try {
            handler.sendMessage(handler.obtainMessage(webSocketEvent, frame))
        } catch (th: Throwable) {
            MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME sedFrame failed, cause: ${th.message}", th)
        }
    }

    /**
     * The listener is replaced on every call, but an open is queued only from DISCONNECTED;
     * calling again while connected just swaps the listener.
     */
    fun connect(listener: WebSocketListener) {
        this.listener = listener
        if (state.compareAndSet(State.DISCONNECTED, State.CONNECTING)) {
            handler.sendMessage(handler.obtainMessage(1))
        }
    }

    /**
     * The compare-and-set loop lets only the first caller past DISCONNECTED; later calls return at
     * once. Every pending message is then dropped, including pings and unsent frames.
     */
    @Synchronized
    fun disconnectWithError(exception: Throwable? = null) {
        while (true) {
            val currentState = state.get()
            if (currentState == State.DISCONNECTED) {
                return
            }
            if (state.compareAndSet(currentState, State.DISCONNECTED)) {
                break
            }
        }
        handler.removeCallbacksAndMessages(null)
        // close code 1001 with reason "bye"
        val frame = WebSocketFrame.closeFrame(byteArrayOf(0x03, 0xE9.toByte(), 0x62, 0x79, 0x65))
        if (socket?.isClosed != false || socket?.isConnected != true) {
            closeSocket(socket)
            listener?.onError(this, exception)
        } else {
            // The close frame is written on the handler thread, and event 5 reports onError with a
            // null exception, so the exception passed here is not handed on in this branch.
            enqueueFrame(5, frame)
        }
    }

    /**
     * Only a CONNECTED client reconnects. Pending messages are dropped, and event 2 opens a new
     * socket after the delay; openSocket closes the old socket first.
     */
    @Synchronized
    fun reconnect(delay: Long) {
        val currentState = state.get()
        if (currentState == State.CONNECTING || currentState == State.RECONNECTING || currentState == State.DISCONNECTED) {
            return
        }

        MRGSLog.d("$MRGS_MY_GAMES_TCP_NAME reconnect called")
        try {
            state.set(State.RECONNECTING)
            handler.removeCallbacksAndMessages(null)
            handler.sendMessageDelayed(handler.obtainMessage(2), delay)
        } catch (th: Throwable) {
            MRGSLog.error("$MRGS_MY_GAMES_TCP_NAME reconnect failed, cause: ${th.message}", th)
        }
    }

    @Synchronized
    fun shutdown() {
        disconnectWithError()
        // Quits the handler thread's looper after a delay
        if (handlerThread.isAlive) {
            // The delay lets queued work, such as the close frame, run before the looper stops.
            handler.postDelayed({
                    if (handlerThread.isAlive) {
                        handlerThread.quitSafely()
                    }
                }, 2_000)
        }
    }

    /**
     * Sends go through the handler thread, so they never interleave with ping or close writes.
     */
    fun send(frame: WebSocketFrame) {
        enqueueFrame(3, frame)
    }

    companion object {
        private const val MRGS_MY_GAMES_TCP_NAME = "MRGSMyGamesSupport[WSS]"
    }
}
