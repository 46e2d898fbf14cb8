/*
 * Collects Command values and runs each one against a new TransferHelper wrapping the held
 * ScreenPresenter, returning Unit so each emission completes without suspending.
 */
package npi.spay;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public final class ScreenEventForwarder implements kotlinx.coroutines.flow.FlowCollector {

    public final ScreenPresenter presenter;

    public ScreenEventForwarder(ScreenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        Command command = (Command) value;

        command.execute(new TransferHelper(presenter));

        return Unit.INSTANCE;
    }
}
