/*
 * Flow that forwards collection to its upstream, wrapping the downstream collector in a
 * DelegatingCollector. When upstream suspends, the suspension marker is returned unchanged so the
 * caller resumes later; otherwise Unit signals that collection has finished.
 */
package npi.spay;

import coroutines.Continuation;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class WrappedFlow implements Flow {
    public final Flow upstream;

    public WrappedFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        Object object = upstream.collect(new DelegatingCollector(collector), continuation);

        Object coroutineSuspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();

        // Pass the suspension marker through unchanged
        if (object == coroutineSuspended) {
            return object;
        }

        return Unit.INSTANCE;
    }
}
