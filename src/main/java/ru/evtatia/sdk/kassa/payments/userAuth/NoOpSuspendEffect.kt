/*
 * Does nothing when invoked except return the LoginAction object.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

class NoOpSuspendEffect {
    suspend operator fun invoke() = LoginAction
}
