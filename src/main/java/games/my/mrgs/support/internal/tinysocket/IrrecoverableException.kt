/*
 * IOException the reader throws for corrupt frame headers or negative payload lengths.
 */
package games.my.mrgs.support.internal.tinysocket

import androidx.annotation.RestrictTo
import java.io.IOException

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class IrrecoverableException(message: String) : IOException(message)
