/*
 * Declares suspending credential requests and refreshes, plus a synchronous, nullable user id
 * lookup.
 */
package games.my.mrgs.internal.store

interface CredentialStore {
    suspend fun requestCredentials(): String?

    fun getUserId(): String?

    suspend fun refreshCredentials(): Boolean
}
