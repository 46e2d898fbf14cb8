package npi.spay;

import android.widget.TextView;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody;
import spay.sdk.domain.model.response.bnpl.GraphBnpl;

public final class BnplHeaderCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final CardListBinding binding;

    public BnplHeaderCollector(CardListBinding binding) {
        this.binding = binding;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        // The value must be a PaymentPlanBnplResponseBody. If graphBnpl or its header is absent,
        // the view is cleared to an empty string, so earlier text is not kept.
        PaymentPlanBnplResponseBody response = (PaymentPlanBnplResponseBody) value;

        // 1. Get the header text view from the binding
        TextView headerView = binding.headerView;

        // 2. Extract graphBnpl from the response
        GraphBnpl graphBnpl = response.getGraphBnpl();

        // 3. Fetch header string
        String headerText = (graphBnpl != null) ? graphBnpl.getHeader() : null;

        // 4. Fallback to empty string "" if headerText is null
        if (headerText == null) {
            headerText = "";
        }

        // 5. Push the updated text into the binding layout
        headerView.setText(headerText);

        return Unit.INSTANCE;
    }
}
