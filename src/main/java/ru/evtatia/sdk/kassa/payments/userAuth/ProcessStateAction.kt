/*
 * Passes the state read from the source at each call to the business logic's process.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

import ru.evtatia.sdk.march.StateContainer.StateSource

class ProcessStateAction(private val businessLogic: BusinessLogic, private val stateSource: StateSource) {
    suspend operator fun invoke() = businessLogic.process(stateSource())
}
