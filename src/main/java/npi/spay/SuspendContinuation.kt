/*
 * Resumes a suspended StepRunner.execute call: it stores the resume result, sets the sign bit of
 * label, and re-enters execute with this continuation so that execute carries on from its saved
 * state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package npi.spay

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendContinuation(
    val process: StepRunner,
    completion: ContinuationImpl

) : ContinuationImpl(completion) {

    var pending: StepRunner? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // marks the call as resumed
        this.label = label or Integer.MIN_VALUE
        return process.execute(null, this)

    }

}
