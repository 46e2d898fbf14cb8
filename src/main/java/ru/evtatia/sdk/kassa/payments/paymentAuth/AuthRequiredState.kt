/*
 * An auth event holding a process id and an auth context id that may be null, printed as
 * AuthRequired(...) instead of its class name.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

data class AuthRequiredState(
    val authContextId: String?,
    val processId: String
) : PaymentAuthEvent() {

    override fun toString(): String =
        "AuthRequired(authContextId=$authContextId, processId=$processId)"
}
