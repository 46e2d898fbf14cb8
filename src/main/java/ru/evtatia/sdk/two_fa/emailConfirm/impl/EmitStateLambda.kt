package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

/**
 * Pushes the holder's current state, of any EmailConfirm subtype, through showState.
 */
internal class EmitStateLambda(
    private val context: EmailConfirmReducer,
    private val stateHolder: l_2.a_2<EmailConfirm.State, EmailConfirm.Action>
) {
    // The state is read when the lambda runs, not when it is created
    suspend operator fun invoke() = context.showState(stateHolder.c())
}
