/*
 * Asks the interactor to resend the code for the Error state's process id and returns its action.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

private suspend fun PhoneCallReducer.errorResendCodeHandler(
    scope: PhoneCall.State.Error,
): PhoneCall.Action = interactor.resendCode(scope.processId)
