package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

// Without a next session type the current session is restarted.
private suspend fun PhoneCallReducer.nextSessionResolver(
    scope: PhoneCall.State.Content,
): PhoneCall.Action = when (scope.nextSessionType != null) {
    // Only null counts as missing; any non-null type forwards instead of restarting.
    true -> PhoneCall.Action.ForwardToNextAvailableSession
    false -> PhoneCall.Action.RestartSession
}
