package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

// A code of full length is confirmed right away, a shorter one only updates the input.
private suspend fun PhoneCallReducer.codeChangedErrorHandler(
    action: PhoneCall.Action,
    scope: PhoneCall.State.Error,
): PhoneCall.Action {
    // The cast throws ClassCastException when any action other than CodeChanged is passed in.
    val code = (action as PhoneCall.Action.CodeChanged).code
    // Exact match only: with codeLength 4, "1234" confirms, while "123" and "12345" only update.
    return when (code.length == scope.session.codeLength) {
        true -> PhoneCall.Action.ConfirmCode(code)
        false -> PhoneCall.Action.UpdateCode(code)
    }
}
