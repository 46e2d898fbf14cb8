/*
 * Each invocation reads the latest state and returns what the business logic's process yields.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

import ru.evtatia.sdk.march.StateContainer.StateSource

class ProcessStateTask(private val businessLogic: BusinessLogic, private val stateSource: StateSource) {
    suspend operator fun invoke() = businessLogic.process(stateSource())
}
