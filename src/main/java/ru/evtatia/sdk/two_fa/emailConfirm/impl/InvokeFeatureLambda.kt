package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.march.o_2
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

/**
 * The feature and the holder are both typed to WaitPinCode, so no other EmailConfirm state fits
 * here.
 */
internal class InvokeFeatureLambda(
    private val feature: o_2<EmailConfirm.State.WaitPinCode, EmailConfirm.Action>,
    private val stateHolder: l_2.a_2<EmailConfirm.State.WaitPinCode, EmailConfirm.Action>
) {
    // The state is read when the lambda runs, not when it is created
    suspend operator fun invoke() = feature.b()(stateHolder.c())
}
