package npi.spay;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A transparent wrapper around a {@link Flow} that routes its values through a wrapping collector.
 */
public final class FilteredFlow implements Flow {
    /**
     * Values reach the caller only through the MerchantInfoEmitter wrapper, never directly.
     */
    public final Flow upstream;

    public FilteredFlow(Flow upstream) {
        this.upstream = upstream;
    }

    /**
     * Wraps the original collector and delegates collection upstream.
     */
    @Override
    public Object collect(FlowCollector collector, Continuation cont) {
        // 1. Wrap the original collector
        MerchantInfoEmitter filteredAction = new MerchantInfoEmitter(collector);

        // 2. Collect upstream events through the wrapper
        Object result = upstream.collect(filteredAction, cont);

        // 3. Pass the suspension marker through unchanged
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }

        // Reaching here means upstream completed without suspending, so any upstream result other
        // than the marker is replaced with Unit.
        return Unit.INSTANCE;
    }
}
