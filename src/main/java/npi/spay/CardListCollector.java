/*
 * Receives each emitted card list and installs a new CardListAdapter for it on the owning
 * fragment's RecyclerView, together with a fresh LinearLayoutManager. The fragment's binding must
 * already be set when a value arrives, otherwise the shared BINDING_NOT_INITIALIZED error is
 * thrown.
 */
package npi.spay;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.Unit;

public final class CardListCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final CardListFragment owner;

    public CardListCollector(CardListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        List cards = (List) value;

        BaseFragment fragment = this.owner;

        int flag = CardListFragment.flag;

        // 1. Build the adapter for the emitted cards
        CardListAdapter adapter = new CardListAdapter(cards);

        // 2. Grab the binding (bindingOrThrow equivalent)
        ViewBinding binding = fragment.binding;
        if (binding == null) {
            throw ErrorConstants.BINDING_NOT_INITIALIZED;
        }

        // 3. Setup RecyclerView
        RecyclerView recyclerView = ((CardListBinding) binding).recyclerView;
        recyclerView.setAdapter(adapter);
        // Every emission replaces both the adapter and the layout manager, so the list shows only
        // the latest emitted cards.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        return Unit.INSTANCE;
    }
}
