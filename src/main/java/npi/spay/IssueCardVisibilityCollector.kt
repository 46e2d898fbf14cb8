/*
 * Toggles the issue-card button for each emitted state: SHOW makes it visible, HIDE sets it GONE,
 * and any other state changes nothing.
 */
package npi.spay

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class IssueCardVisibilityCollector(
    private val binding: SpayLnmcBinding
) : FlowCollector<IssueCardState> {

    override suspend fun emit(value: IssueCardState) = when (value) {
        IssueCardState.SHOW -> binding.spayLnmcMbIssueCard.setVisibility(View.VISIBLE)
        IssueCardState.HIDE -> binding.spayLnmcMbIssueCard.setVisibility(View.GONE)
        else -> Unit
    }
}
