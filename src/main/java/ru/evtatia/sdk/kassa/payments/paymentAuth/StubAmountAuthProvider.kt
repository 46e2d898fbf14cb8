/*
 * An AmountAuthProvider whose answer ignores both the silent flag and the amount, even a null
 * amount, so every caller gets an input-code result built from the same four numbers.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.model.AuthType
import ru.evtatia.sdk.kassa.payments.model.InputCodeResult
import ru.evtatia.sdk.kassa.payments.model.InputCodeData

class StubAmountAuthProvider : AmountAuthProvider {

    // Returns a fixed input-code result whatever the arguments are.
    override suspend fun getAuthType(silent: Boolean, amount: Amount?): InputCodeResult<AuthType> {
        return InputCodeResult(
            InputCodeData(15, 4, 3, 3)
        )
    }
}
