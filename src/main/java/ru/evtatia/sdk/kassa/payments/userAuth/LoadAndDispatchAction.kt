/*
 * Passes the stored action to the business logic's handle, which requires a LoadAction or the cast
 * throws, then processes the current state and returns the next action or null.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

import ru.evtatia.sdk.march.StateContainer.StateSource

class LoadAndDispatchAction(
    private val businessLogic: BusinessLogic,
    private val action: Action,
    private val stateSource: StateSource
) {
    suspend operator fun invoke(): Action? {
        businessLogic.handle(action as LoadAction)
        return businessLogic.process(stateSource())
    }
}
