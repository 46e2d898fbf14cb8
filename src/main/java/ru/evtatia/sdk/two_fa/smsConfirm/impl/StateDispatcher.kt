/*
 * Forwards the value from stateHolder.c() to the reducer's showState and suspends until that call
 * finishes.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class StateDispatcher(private val dependencies: SmsConfirmReducer, private val stateHolder: a_2) {
    suspend operator fun invoke() = dependencies.showState(stateHolder.c())
}
