/*
 * Starts an interactor session using the process ID held by the context.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

internal class LoadProcessLambda(
    private val context: LoadProcessContext
) {
    suspend operator fun invoke() =
        context.interactor.startSession(processId = context.process.processId)
}
