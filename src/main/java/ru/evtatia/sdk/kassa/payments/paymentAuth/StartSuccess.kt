/*
 * Event that starts authorization with the returned code-input data.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.InputCodeData

internal data class StartSuccess(val authTypeState: InputCodeData) : Event()
