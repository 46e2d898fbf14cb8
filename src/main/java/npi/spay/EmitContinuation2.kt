/*
 * Resumes a suspended ResultCollector.emit call: it stores the resume result, sets the sign bit of
 * label, and re-enters emit with this continuation so that emit carries on from its saved state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package npi.spay

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation2(
    val process: ResultCollector,
    completion: Continuation<Any?>?

) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // marks the call as resumed
        this.label = label or Integer.MIN_VALUE
        return process.emit(null, this)

    }

}
