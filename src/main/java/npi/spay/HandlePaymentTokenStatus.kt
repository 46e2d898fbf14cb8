/*
 * A payment action that carries a payment token result as its data.
 */
package npi.spay

data class HandlePaymentTokenStatus(
    val result: PaymentTokenResult
) : PaymentAction()
