/*
 * Two library-internal helpers: one exposes a hub page's params, and the other derives a redirect
 * scheme from the stored app id.
 */
package games.my.mrgs.authentication.mygames.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.authentication.mygames.MRGSMyGamesHubPage
import application.AuthStorage

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal fun retrieveParams(page: MRGSMyGamesHubPage): Map<String, Any> = page.params

/**
 * Replaces every underscore with a dot, so "ab_cd" becomes "ab.cd". A null app id yields an empty
 * string.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
internal fun customRedirectScheme(): String = AuthStorage.getInstance().getAppId()?.replace("_", ".") ?: ""
