/*
 * Event reporting that starting authorization failed, with its cause.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

internal data class StartFailed(val error: Throwable) : Event()
