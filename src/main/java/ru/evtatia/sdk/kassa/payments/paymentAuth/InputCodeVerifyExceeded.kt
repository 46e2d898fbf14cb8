/*
 * Input holding a passphrase and code-input data, a distinct type from InputCodeProcess.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.InputCodeData

internal data class InputCodeVerifyExceeded(
    val passphrase: String,
    val data: InputCodeData,
) : PaymentAuthInput
