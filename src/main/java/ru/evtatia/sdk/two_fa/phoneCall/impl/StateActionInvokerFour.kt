/*
 * Calls c() on the a_2 value typed with a Content state and passes the result to showState.
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.march.l_2.a_2
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

private suspend fun PhoneCallReducer.stateActionInvokerFour(
    state: a_2<PhoneCall.State.Content>,
) = showState(state.c())
