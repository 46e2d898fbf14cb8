/*
 * Wraps the business-logic reducer so that selected events go to analytics before the state
 * transition is computed. Completed, InputCodeRequired and PaymentAuthFailed each report under the
 * same tag with one event object, and every other event reports nothing. The actions returned are
 * exactly those produced by the wrapped Deps function.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.metrics.Metrics
import ru.evtatia.sdk.kassa.payments.metrics.PaymentAuthorizationCompletedEvent
import ru.evtatia.sdk.kassa.payments.metrics.PaymentAuthorizationEvent
import ru.evtatia.sdk.march.Actions

internal class PaymentAuthReducer(
    private val reporter: Metrics,
    private val businessLogic: Deps
) : (State, Event) -> Actions? {

    override operator fun invoke(
        state: State,
        event: Event
    ): Actions? {
        // events for analytics
        val (tag, params) = when (event) {
            Completed -> "actionPaymentAuthorization" to listOf(PaymentAuthorizationCompletedEvent())
            is InputCodeRequired -> "actionPaymentAuthorization" to listOf(PaymentAuthorizationEvent())
            is PaymentAuthFailed -> "actionPaymentAuthorization" to listOf(PaymentAuthorizationEvent())
            else -> null to null
        }

        tag?.let { reporter.report(it, params) }

        return businessLogic(state, event)
    }
}
