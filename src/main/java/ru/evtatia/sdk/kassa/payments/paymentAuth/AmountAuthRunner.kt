/*
 * Invoking it fetches an auth type from the owner's interactor for the stored request's amount and
 * flag.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

class AmountAuthRunner(
    private val owner: AuthModuleDeps,
    private val request: AmountAuthRequest
) {

    suspend operator fun invoke(): Any? {
        return owner.authTypeInteractor.fetchAuthType(request.amount, request.flag)
    }
}
