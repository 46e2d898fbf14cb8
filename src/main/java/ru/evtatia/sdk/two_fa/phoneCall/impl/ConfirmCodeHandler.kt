/*
 * Hands the interactor the code, process id and remaining attempts from a Content state, and
 * returns the action the interactor gives back.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

private suspend fun PhoneCallReducer.confirmCodeHandler(
    scope: PhoneCall.State.Content,
    action: PhoneCall.Action,
): PhoneCall.Action {
    val processId = scope.processId
    // Callers must pass a ConfirmCode action, because any other action makes this cast throw.
    val code = (action as PhoneCall.Action.ConfirmCode).code
    return interactor.confirmCode(
        processId = processId,
        code = code,
        attemptsLeft = scope.session.attemptsLeft,
    )
}
