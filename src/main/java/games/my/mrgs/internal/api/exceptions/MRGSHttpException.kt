/*
 * An IOException that also carries an integer code next to its message, and can be subclassed.
 */
package games.my.mrgs.internal.api.exceptions

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP
import java.io.IOException

@RestrictTo(LIBRARY_GROUP)
public open class MRGSHttpException(public val code: Int, message: String) : IOException(message) {
}
