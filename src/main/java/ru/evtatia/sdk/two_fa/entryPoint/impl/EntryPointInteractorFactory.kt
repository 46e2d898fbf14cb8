/*
 * Turns the repository's Result of session types into an entry-step action: success becomes
 * ContentLoaded and failure becomes ContentLoadFailed.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository

internal class EntryPointInteractorFactory(private val repository: AuthenticatorRepository) : EntryPointInteractor {
    /**
     * The cast expects every failure to be a Failure. Any other Throwable makes the cast throw,
     * and the runtime's guarded block then sends it to exceptions instead of an action.
     */
    override suspend fun getContent(processId: String): EntryPoint.Action =
        repository.getSessionTypes(processId).fold(
            onSuccess = { EntryPoint.Action.ContentLoaded(it) },
            onFailure = { EntryPoint.Action.ContentLoadFailed(it as Failure) }
        )
}
