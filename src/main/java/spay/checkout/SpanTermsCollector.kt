/*
 * Shows terms text with tappable LinkSpan ranges in the fragment's termsOfService view for each
 * TermsUiState it receives. The spans are added to a SpannableStringBuilder copy of the text. Then
 * LinkMovementMethod is set so that taps reach the spans, and the view is made visible.
 */
package spay.checkout

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.flow.FlowCollector

class SpanTermsCollector(private val fragment: TermsFragment) : FlowCollector<TermsUiState> {
    override suspend fun emit(value: TermsUiState) {
        with(value) {
            // Empty text skips every step, so the view keeps its previous text and visibility.
            if (text.isNotEmpty()) {
                val spannable = SpannableStringBuilder(text)
                // Each entry of links pairs with ranges[index]; if ranges has fewer entries than
                // links, this throws IndexOutOfBoundsException.
                links.forEachIndexed { index, label ->
                    spannable.setSpan(
                        LinkSpan(fragment, label),
                        ranges[index].start,
                        ranges[index].end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                val binding = fragment.viewBinding ?: throw ViewBindingErrors.missingBinding
                with(binding.termsOfService) {
                    movementMethod = LinkMovementMethod.getInstance()
                    setText(spannable, TextView.BufferType.SPANNABLE)
                }

                val shownBinding = fragment.viewBinding ?: throw ViewBindingErrors.missingBinding
                shownBinding.termsOfService.visibility = View.VISIBLE
            }
        }
    }
}
