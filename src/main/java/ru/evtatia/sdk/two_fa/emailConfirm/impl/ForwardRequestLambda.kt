/*
 * Passes whatever input.c() returns straight to the reducer's showState and returns that call's
 * result.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.march.l_2.a_2

internal class ForwardRequestLambda(
    private val deps: EmailConfirmReducer,
    private val input: a_2
) {
    suspend operator fun invoke() = deps.showState(input.c())
}
