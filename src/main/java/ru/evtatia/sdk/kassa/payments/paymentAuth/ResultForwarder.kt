/*
 * Invoking it forwards the result of source.c() to the owner's handler and returns the handler's
 * answer.
 */
package ru.evtatia.sdk.kassa.payments.paymentAuth

import ru.evtatia.sdk.march.e_2.a_2

class ResultForwarder(
    private val owner: AuthModuleDeps,
    private val source: a_2
) {

    suspend operator fun invoke(): Any? = owner.handler(source.c())
}
