/*
 * SocketException raised instead of SocketClosedException when a server close frame carries code
 * 3005.
 */
package games.my.mrgs.support.internal.tinysocket

import androidx.annotation.RestrictTo
import java.net.SocketException

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class SocketExpiredException(msg: String) : SocketException(msg)
