/*
 * Turns a stored AmountAuthRequest into an auth-type fetch and returns whatever event the handler
 * produces.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

internal class PaymentAuthSubmitLambda(
    private val businessLogic: Deps,
    private val action: Event,
) {

    suspend operator fun invoke(): Event {
        // The action must be an AmountAuthRequest, or this cast throws ClassCastException.
        action as AmountAuthRequest
        return businessLogic.amountAuthHandlerRef.fetchAuthType(
            action.amount,
            action.authFlag,
        )
    }
}
