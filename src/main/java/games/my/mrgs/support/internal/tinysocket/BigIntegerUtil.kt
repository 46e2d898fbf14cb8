package games.my.mrgs.support.internal.tinysocket

import android.os.Build
import androidx.annotation.RequiresApi
import java.math.BigInteger

internal object BigIntegerUtil {

    /** Big-endian two's-complement value of len bytes of buf from off. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun fromBytes(buf: ByteArray, off: Int, len: Int): BigInteger = BigInteger(buf, off, len)
}
