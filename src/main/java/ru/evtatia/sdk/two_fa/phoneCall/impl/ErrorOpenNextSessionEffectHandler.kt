/*
 * Shows an OpenNextSession effect carrying the Error state's next session type, which may be null.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

private suspend fun PhoneCallReducer.errorOpenNextSessionEffectHandler(
    scope: PhoneCall.State.Error,
) = showEffect(PhoneCall.Effect.OpenNextSession(scope.nextSessionType))
