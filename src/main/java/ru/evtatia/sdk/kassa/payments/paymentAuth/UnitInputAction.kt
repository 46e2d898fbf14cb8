/*
 * Invoking it sends EmptyInput to the owner's input handler and returns nothing.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

class UnitInputAction(
    private val owner: AuthModuleDeps
) {

    suspend operator fun invoke() {
        owner.inputHandler(EmptyInput)
    }
}
