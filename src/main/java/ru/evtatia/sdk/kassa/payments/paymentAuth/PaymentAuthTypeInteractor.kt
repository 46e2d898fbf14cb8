/*
 * Asks the provider which authorization the given amount needs and turns the answer into a start
 * Event. Errors become StartFailed. Successful results go through mapAuthResult, which sits in the
 * companion so it can be called without an instance.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.kassa.payments.checkoutParameters.Amount
import ru.evtatia.sdk.kassa.payments.model.AuthType
import ru.evtatia.sdk.kassa.payments.model.AuthTypeNone
import ru.evtatia.sdk.kassa.payments.model.ErrorResult
import ru.evtatia.sdk.kassa.payments.model.InputCodeData
import ru.evtatia.sdk.kassa.payments.model.InputCodeResult

internal class PaymentAuthTypeInteractor(
    private val paymentAuthTypeRepository: AmountAuthProvider,
) : AmountAuthHandlerRef {

    override suspend fun fetchAuthType(
        amount: Amount,
        silent: Boolean,
    ): Event {
        val result = paymentAuthTypeRepository.getAuthType(
            silent = silent,
            amount = amount,
        )
        return when (result) {
            is InputCodeResult -> mapAuthResult(result, silent)
            is ErrorResult -> StartFailed(result.error)
        }
    }

    companion object {

        fun mapAuthResult(
            result: InputCodeResult<AuthType>,
            silent: Boolean,
        ): Event = when (val authType = result.value) {
            // No auth carries the silent flag forward in AuthNotRequired, and code input starts
            // the flow with its data. Any other auth type fails, with its value in the message.
            AuthTypeNone -> AuthNotRequired(silent)
            is InputCodeData -> StartSuccess(authType)
            else -> StartFailed(IllegalStateException("This type ${result.value} not supported"))
        }
    }
}
