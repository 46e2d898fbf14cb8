/*
 * Declares the suspending backend calls for mygames login: exchanging a session token for
 * credentials and checking whether a profile exists.
 */
package games.my.mrgs.authentication.mygames.internal.api

import androidx.annotation.RestrictTo

import games.my.mrgs.authentication.MRGSCredentials

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal interface ServerApi {

    suspend fun checkAuthentication(sessionToken: String, authHost: String, userId: String?): MRGSCredentials

    suspend fun isSubscribed(myGameUserid: String, lang: String, authHost: String?): Boolean
}
