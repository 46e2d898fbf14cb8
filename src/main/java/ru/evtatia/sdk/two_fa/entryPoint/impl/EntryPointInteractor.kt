package ru.evtatia.sdk.two_fa.entryPoint.impl

import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint

internal interface EntryPointInteractor {
    /** Loads the session types that the server allows for the process. */
    suspend fun getContent(processId: String): EntryPoint.Action
}
