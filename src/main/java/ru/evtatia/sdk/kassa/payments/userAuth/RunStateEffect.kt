/*
 * Runs the business logic's process on whatever state the source provides at invocation time.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

import ru.evtatia.sdk.march.StateContainer.StateSource

class RunStateEffect(private val businessLogic: BusinessLogic, private val stateSource: StateSource) {
    suspend operator fun invoke() = businessLogic.process(stateSource())
}
