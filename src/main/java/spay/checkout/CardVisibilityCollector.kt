/*
 * Sets the issue card visible on CardState.Issue and gone on CardState.ProcessPayment; every other
 * state leaves its visibility as it was.
 */
package spay.checkout

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class CardVisibilityCollector(
    private val binding: CardBinding
) : FlowCollector<CardState> {
    override suspend fun emit(value: CardState) {
        when (value) {
            CardState.Issue -> binding.issueCard.visibility = View.VISIBLE
            CardState.ProcessPayment -> binding.issueCard.visibility = View.GONE
            else -> {}
        }
    }
}
