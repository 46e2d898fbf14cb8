/*
 * Shows an OpenNextSession effect carrying the Content state's next session type, which may be
 * null.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

private suspend fun PhoneCallReducer.openNextSessionEffectHandler(
    scope: PhoneCall.State.Content,
) = showEffect(PhoneCall.Effect.OpenNextSession(scope.nextSessionType))
