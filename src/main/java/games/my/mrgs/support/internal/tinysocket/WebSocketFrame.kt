/*
 * Describes one outgoing WebSocket frame and writes it to a stream. A frame is built through the
 * companion factories. writeTo emits FIN with the opcode, the mask bit with the payload length in
 * 7-bit, 16-bit or 64-bit form, a four-byte masking key, and then the payload bytes, and flushes.
 */
package games.my.mrgs.support.internal.tinysocket

import java.io.DataOutputStream
import java.io.IOException
import org.json.JSONObject

/**
 * length may be smaller than payload.size; only the first length bytes are written, which lets
 * pongFrame reuse a larger buffer.
 */
internal class WebSocketFrame(val opcode: Opcode, private val payload: ByteArray, private val length: Int) {


    internal enum class Opcode(val code: Byte) {
        CONTINUATION(0x00.toByte()),
        TEXT(0x01.toByte()),
        BINARY(0x02.toByte()),
        CONNECTION_CLOSE(0x08.toByte()),
        PING(0x09.toByte()),
        PONG(0x0A.toByte())
    }

    /**
     * Big-endian encoding; for length 300 and byteCount 2, sll is 8 and the bytes are 300 ushr 8 =
     * 0x01 and 300 truncated to 0x2C.
     */
    private fun encodeLength(length: Int, byteCount: Int): ByteArray {
        val buffer = ByteArray(byteCount)
        val sll: Int = (byteCount * 8) - 8
        for (jx in 0 until byteCount) {
            buffer[jx] = (length.toLong() ushr (sll - (jx * 8))).toByte()
        }
        return buffer
    }

    @Throws(IOException::class)
    fun writeTo(output: DataOutputStream) {
        // FIN | RSV1 | RSV2 | RSV3 | opcode(nibble-half byte)
        output.write(0x80 or opcode.code.toInt())

        // mask | payload lenght (first byte is utilized)
        val byteCount = when {
            // 0 to 125 fits in the 7-bit field, 126 to 65535 needs 2 extra bytes, and anything
            // larger needs 8.
            length <= 125 -> 1
            length <= 65535 -> 2
            else -> 8
        }

        val lengthData = encodeLength(length, byteCount)
        when (byteCount) {
            // 0x80 is the mask bit; 0xFE and 0xFF are the mask bit combined with the 126 and 127
            // length markers.
            1 -> output.write(0x80 or lengthData[0].toInt())
            2 -> {
                output.write(0xFE)
                output.write(lengthData)
            }
            else -> {
                output.write(0xFF)
                output.write(lengthData)
            }
        }

        // payload masking key
        output.writeInt(0)

        // write payload
        output.write(payload, 0, length)
        output.flush()
    }

    override fun toString(): String {
        // Only TEXT payloads are decoded for logging.
        return "WebsocketFrame(opcode=$opcode, payload=${if (opcode == Opcode.TEXT) String(payload) else "omitted"}, length=$length)"
    }

    companion object {

        fun closeFrame(payload: ByteArray) = WebSocketFrame(Opcode.CONNECTION_CLOSE, payload, payload.size)

        /**
         * Kotlin's toByteArray encodes as UTF-8, so length counts bytes, not characters.
         */
        fun pingFrame(payload: String): WebSocketFrame {
            val data = payload.toByteArray()
            return WebSocketFrame(Opcode.PING, data, data.size)
        }

        fun pongFrame(payload: ByteArray, length: Int) = WebSocketFrame(Opcode.PONG, payload, length)

        fun textFrame(payload: String): WebSocketFrame {
            val data = payload.toByteArray()
            return WebSocketFrame(Opcode.TEXT, data, data.size)
        }

        fun jsonTextFrame(payload: JSONObject): WebSocketFrame {
            return textFrame(payload.toString())
        }
    }
}
