/*
 * Asks the interactor to resend the code for the Content state's process id and returns its
 * action.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

private suspend fun PhoneCallReducer.resendCodeHandler(
    scope: PhoneCall.State.Content,
): PhoneCall.Action = interactor.resendCode(scope.processId)
