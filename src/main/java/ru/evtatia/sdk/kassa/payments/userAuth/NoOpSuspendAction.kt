/*
 * Suspending callable that does no work and always yields LoginAction.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

class NoOpSuspendAction {
    suspend operator fun invoke() = LoginAction
}
