/*
 * Reads the current state when invoked and passes it to the business logic's process.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

import ru.evtatia.sdk.march.StateContainer.StateSource

class ApplyStateAction(
    private val businessLogic: BusinessLogic,
    private val stateSource: StateSource
) {
    suspend operator fun invoke() = businessLogic.process(stateSource())
}
