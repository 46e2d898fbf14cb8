/*
 * Runs each collected Command against a new PresenterCommand built around the held presenter, and
 * returns Unit so the emission finishes without suspending.
 */
package npi.spay;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public final class PresenterEventForwarder implements kotlinx.coroutines.flow.FlowCollector {

    public final Presenter presenter;

    public PresenterEventForwarder(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        Command command = (Command) value;

        command.execute(new PresenterCommand(presenter));

        return Unit.INSTANCE;
    }
}
