/*
 * Collects Command values from a flow and runs each one against a new ActivityCommand built around
 * the held RedirectActivity, then returns Unit so the emission completes without suspending.
 */
package npi.spay;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import spay.sdk.RedirectActivity;

public final class ActivityEventForwarder implements kotlinx.coroutines.flow.FlowCollector {

    public final RedirectActivity activity;

    public ActivityEventForwarder(RedirectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        Command command = (Command) value;

        command.execute(new ActivityCommand(activity));

        return Unit.INSTANCE;
    }
}
