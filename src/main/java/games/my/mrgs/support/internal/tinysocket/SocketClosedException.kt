/*
 * SocketException raised when the server sends a close frame or cuts its payload short.
 */
package games.my.mrgs.support.internal.tinysocket

import androidx.annotation.RestrictTo
import java.net.SocketException

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class SocketClosedException(msg: String) : SocketException(msg)
