/*
 * A state wrapping one InputCodeData value, printed as InputCode(data=...) rather than with its
 * class name.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.model.InputCodeData

public data class InputCodeState(val data: InputCodeData) : PaymentAuthState() {

    override fun toString(): String = "InputCode(data=$data)"
}
