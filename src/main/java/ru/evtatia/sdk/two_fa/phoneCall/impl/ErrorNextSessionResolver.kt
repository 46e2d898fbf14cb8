package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

// Without a next session type the current session is restarted.
private suspend fun PhoneCallReducer.errorNextSessionResolver(
    scope: PhoneCall.State.Error,
): PhoneCall.Action = when (scope.nextSessionType != null) {
    // Only null counts as missing, so the Error state forwards for any non-null type.
    true -> PhoneCall.Action.ForwardToNextAvailableSession
    false -> PhoneCall.Action.RestartSession
}
