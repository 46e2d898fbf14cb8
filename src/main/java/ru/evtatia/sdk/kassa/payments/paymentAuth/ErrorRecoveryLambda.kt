/*
 * Feeds a fresh AmountAuthRequest back into the store when an error occurs, so recovery repeats
 * the request with the retry flag and amount fixed at construction.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.march.Store

internal class ErrorRecoveryLambda(
    private val store: Store<State, Event>,
    private val retry: Boolean,
    private val amount: Amount,
) {
    suspend operator fun invoke(throwable: Throwable) {
        store.accept(
            AmountAuthRequest(
                authFlag = retry,
                amount = amount,
            ),
        )
    }
}
