/*
 * Formats each emitted CardTitle with TextFormatter, using the stored Context, and sets the result
 * on the binding's status text view. A value that is not a CardTitle fails with
 * ClassCastException.
 */
package npi.spay;

import android.content.Context;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public final class StatusTextCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final StatusTextBinding binding;
    /**
     * Context handed to the formatter on every emission.
     */
    public final Context context;

    public StatusTextCollector(StatusTextBinding binding, Context context) {
        this.binding = binding;
        this.context = context;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        CardTitle cardTitle = (CardTitle) value;

        // Format the emitted title and show it in the status text view
        binding.statusText.setText(TextFormatter.format(cardTitle, context));

        return Unit.INSTANCE;
    }
}
