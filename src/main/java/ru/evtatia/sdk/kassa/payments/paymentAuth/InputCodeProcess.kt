/*
 * Input that pairs an entered passphrase with its code-input data.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.InputCodeData

internal data class InputCodeProcess(
    val passphrase: String,
    val data: InputCodeData,
) : PaymentAuthInput
