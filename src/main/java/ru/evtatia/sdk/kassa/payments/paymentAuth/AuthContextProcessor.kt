/*
 * Invoking it submits the holder's value through the owner's submitter, always passing true as the
 * second argument.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

class AuthContextProcessor(
    private val owner: AuthModuleDeps,
    private val request: AuthContextHolder
) {

    suspend operator fun invoke(): Any? {
        return owner.submitter.submit(request.value, true)
    }
}
