/*
 * Opens a websocket connection over a plain or TLS socket, and provides the blocking stream
 * helpers that read frame lengths and skip payload bytes. connect sends a fixed HTTP upgrade
 * request, reads the response header one byte at a time, checks the status, the headers and the
 * accept value, and returns the connected socket. On any failure it closes the socket first.
 * readLengthTwo and readLengthEight fill a caller-supplied buffer through readFully, then turn the
 * bytes into a number with decodeUnsigned.
 */
package games.my.mrgs.support.internal.tinysocket

import android.os.Build

import games.my.mrgs.utils.MRGSStreamUtils

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.nio.charset.StandardCharsets
import java.util.Scanner
import java.util.TreeMap
import java.util.regex.Pattern

import javax.net.ssl.SSLSocketFactory

/**
 * Minimal websocket helpers: client handshake and frame length decoding.
 */
internal object WebSocketClient2 {

    @JvmField
    val EMPTY_BYTES = ByteArray(0)

    fun connect(url: URI): Socket {
        val socket: Socket
        val port: Int
        when (url.scheme) {
            "ws" -> {
                socket = Socket()
                // A URI with no explicit port reports -1, so ws falls back to 80 and wss to 443.
                port = if (url.port != -1) url.port else 80
            }
            "wss" -> {
                socket = SSLSocketFactory.getDefault().createSocket()
                port = if (url.port != -1) url.port else 443
            }

            else -> {
                throw IllegalArgumentException("Unsupported websocket protocol: ${url.scheme}")
            }
        }

        // The catch below closes the socket on any throwable before rethrowing, so a caller never
        // receives a half-opened connection.
        try {
            // Connecting fails if no connection is made within 30000 ms.
            socket.connect(InetSocketAddress(url.host, port), 30000)
            socket.tcpNoDelay = true

            val inp = socket.getInputStream()
            val out = socket.getOutputStream()

            // initiate http upgrade
            val upgradeRequest = ""
                .plus("GET ${url.rawPath.orEmpty().ifEmpty { "/" }}${if (url.rawQuery != null) "?${url.rawQuery}" else ""} HTTP/1.1\r\n")
                .plus("Host: ${url.authority}\r\n")
                .plus("Origin: ${url.scheme}://${url.host}\r\n")
                .plus("Upgrade: websocket\r\n")
                .plus("Connection: Upgrade\r\n")
                .plus("Sec-WebSocket-Version: 13\r\n")
                .plus("Sec-WebSocket-Key: ICAgICAgdGVzdCAgICAgIA==\r\n")
                .plus("\r\n")
            out.write(upgradeRequest.toByteArray(StandardCharsets.US_ASCII))
            out.flush()

            // wait for response from server (until two new line bytes)
            // note that we want to read byte by byte, so not to read past the end of the header
            val line = ByteArrayOutputStream()
            var prevByte = -1
            var countNewLines = 0
            var ttl = 0
            // For example, "HTTP/1.1 101 X\r\nA: b\r\n\r\n" reaches 1 after the first CRLF. The
            // 'A' that follows an LF resets the count to 0, so only the final CRLF CRLF pair
            // reaches 2.
            while (countNewLines < 2) {
                // The size is checked before each read, so a server that never sends a blank line
                // stops the loop at about 128 KiB instead of letting it run on.
                if (ttl > 1024 * 128) throw IrrecoverableException("Header size limit exceeded: $ttl+")
                val n = inp.read()
                if (n == -1) throw EOFException()
                ttl++
                line.write(n)
                if (prevByte == 13 && n == 10) { // \n
                    countNewLines++
                }
                if (prevByte == 10 && n != 13) { // not \r
                    countNewLines = 0
                }
                prevByte = n
            }

            // parse response

            val matcher = Pattern
                .compile("HTTP/1.\\d (\\d+) .+\r\n((.+\r\n)+)\r\n")
                .matcher(String(line.toByteArray(), StandardCharsets.ISO_8859_1))
            // matches() needs the whole buffer to fit: a status line, at least one header line and
            // the blank line. A response with no headers is rejected.
            if (!matcher.matches()) throw IrrecoverableException("Invalid handshake response received: " + String(line.toByteArray(), StandardCharsets.ISO_8859_1))
            val code = checkNotNull(matcher.group(1)).toInt()
            // Lookups below match names case-insensitively, and a repeated header name keeps its
            // last value.
            val headers = checkNotNull(matcher.group(2)).split(Regex("\r\n")).dropLastWhile(CharSequence::isEmpty).associateTo(TreeMap(String.CASE_INSENSITIVE_ORDER)) {
                // Each line is split at its first colon, so colons inside the value are kept. The
                // value is trimmed of spaces and control characters (code <= 32).
                val idx = it.indexOf(':')
                it.substring(0, idx) to it.substring(idx + 1).trim { c -> c.code <= 32 }
            }
            if (code != 101 || headers["Upgrade"].isNullOrEmpty() || headers["Connection"].isNullOrEmpty() || headers["Sec-WebSocket-Accept"].isNullOrEmpty()) {
                // The read timeout is set only on this error path. It limits how long the server's
                // error body is waited for, up to 128 KiB, of which 100 characters go into the
                // message.
                socket.soTimeout = 30000
                val error = Scanner(BufferedInputStream(socket.getInputStream())).useDelimiter("\\A")
                    .findWithinHorizon("(.+)\$", 1024 * 128) ?: "''"
                throw IOException(
                    """
                     Upgrade failed
                     code: $code
                     headers: $headers
                     error: ${error.substring(0, minOf(100, error.length))}
                    """.trimIndent()
                )
            }

            // The accept header must equal this fixed value exactly. Any other value aborts with
            // IrrecoverableException rather than IOException.
            if (headers["Sec-WebSocket-Accept"] != "Mvk06rdmAgKXtpxPyioaKttw864=") {
                throw IrrecoverableException("Websocket magic check failed")
            }

            if (socket.isInputShutdown || socket.isOutputShutdown) {
                throw IOException("websocket connection failed (socket shutdown)")
            }

            return socket
        } catch (t: Throwable) {
            MRGSStreamUtils.closeSilently(socket)
            throw t
        }
    }

    /**
     * Returns the number of bytes actually read. This is less than len only when the stream ends,
     * and callers check that count themselves.
     */
    fun readFully(s: InputStream, b: ByteArray, off: Int, len: Int): Int {
        var offset = 0
        while (offset < len) {
            val read = s.read(b, off + offset, len - offset)
            if (read < 0) {
                break
            }
            offset += read
        }
        return offset
    }

    fun readLengthEight(input: InputStream, buf: ByteArray): Int {
        val read = readFully(input, buf, 0, 8)
        if (read < 8) throw EOFException()

        return decodeUnsigned(buf, 0, 8).toLong().toInt()
    }

    fun skipFully(s: InputStream, count: Long) {
        var remaining = count
        while (remaining > 0L) {
            val skipped = s.skip(remaining)
            // A skip of zero is not taken as end of stream. One byte is read instead, to either
            // make progress or detect EOF. A negative skip or a skip larger than remaining is
            // rejected.
            if (skipped <= 0L || skipped > remaining) {
                if (skipped == 0L) {
                    if (s.read() == -1) {
                        throw EOFException()
                    }
                    remaining--
                } else {
                    throw IrrecoverableException("Unable to skip exactly")
                }
            } else {
                remaining -= skipped
            }
        }
    }

    fun decodeUnsigned(buf: ByteArray, offset: Int, len: Int): BigInteger {
        // On the pre-TIRAMISU path, BigInteger(byte[]) reads big-endian two's complement, so a set
        // high bit in the first byte gives a negative value.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BigIntegerUtil.fromBytes(buf, offset, len)
        } else {
            BigInteger(buf.copyOfRange(offset, offset + len))
        }
    }

    fun readLengthTwo(input: InputStream, buf: ByteArray): Int {
        // The two length bytes go into buf[1] and buf[2]. buf must therefore hold at least 3
        // bytes.
        val read = readFully(input, buf, 1, 2)
        if (read < 2) throw EOFException()

        // The zero sign byte keeps the decoded value non-negative. For example, 0xFF 0xFF decodes
        // as 65535 instead of -1, and 0x01 0x00 decodes as 256.
        buf[0] = 0

        return decodeUnsigned(buf, 0, 3).toInt()
    }
}
