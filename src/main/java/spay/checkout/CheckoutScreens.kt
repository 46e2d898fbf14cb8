/*
 * Implements the pay-in-parts terms screen and the logout screen on top of BaseFragment, plus a
 * helper that collects a flow while the view is started. TermsFragment builds its views in code,
 * forwards each tap to the view model as an event, and renders the view model's card, button state
 * and offer text. The offer's urls are kept so that a tapped span can report its position.
 * LogoutFragment only shows the message its view model produces.
 */
package spay.checkout

import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton

/** Collects [flow] into [collector] while the fragment's view is started (see RepeatOnLifecycleCollector). */
@Suppress("UNCHECKED_CAST")
fun <T> androidx.fragment.app.Fragment.collectWhileStarted(flow: Flow<T>, collector: FlowCollector<T>) {
    // Launched in the view lifecycle's scope, so collection is cancelled when the view is
    // destroyed.
    viewLifecycleOwner.lifecycleScope.launch {
        RepeatOnLifecycleCollector(viewLifecycleOwner, Lifecycle.State.STARTED, flow, collector as FlowCollector<Any?>).collect()
    }
}

data class TermsUiState(val text: String, val links: List<String>, val ranges: List<TextRange>)

class LinkSpan(private val fragment: TermsFragment, private val url: String) : ClickableSpan() {
    override fun onClick(widget: View) = fragment.onLinkClicked(url)
}

/** The pay-in-parts screen: the chosen card, the offer with its links, consent and the pay button. */
class TermsFragment : BaseFragment<BaseViewModel, TermsBinding>() {
    /**
     * Cast on every read; it holds because getViewModelClass asks the provider for BnplViewModel.
     */
    private val bnpl get() = viewModel as BnplViewModel
    /**
     * Urls of the offer now shown, in span order; empty until the first offer arrives.
     */
    private var links: List<String> = emptyList()

    @Suppress("UNCHECKED_CAST")
    override fun getViewModelClass() = BnplViewModel::class.java as Class<BaseViewModel>

    override fun injectDependencies() = Unit

    /**
     * The base inflateBinding reaches this through its default, which is how onCreateView gets
     * this binding.
     */
    override fun createBinding(): TermsBinding {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val binding = TermsBinding(
            root, TextView(context), TextView(context).apply { visibility = View.GONE },
            CheckBox(context).apply { setText(R.string.spay_bnpl_approve) },
            SPayMaterialButton(context).apply { setText(R.string.spay_pay) },
            SPayMaterialButton(context).apply { setText(R.string.spay_close) },
        )
        listOf(binding.selectedCard, binding.termsOfService, binding.approve, binding.pay, binding.close).forEach(root::addView)
        return binding
    }

    override fun setupListeners() {
        // Throws when called without a binding, which exists only between onCreateView and
        // onDestroyView.
        val binding = viewBinding ?: throw ViewBindingErrors.missingBinding
        binding.selectedCard.setOnClickListener { bnpl.onEvent(CardClicked) }
        binding.approve.setOnCheckedChangeListener { _, checked -> bnpl.onEvent(BnplApprovalChanged(checked)) }
        binding.pay.setOnClickListener { bnpl.onEvent(PayClicked) }
        // The close event is sent before closeScreen pops this fragment.
        binding.close.setOnClickListener {
            bnpl.onEvent(ScreenClosed)
            closeScreen()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun observeViewModel() {
        val binding = viewBinding ?: throw ViewBindingErrors.missingBinding
        collectWhileStarted(bnpl.selectedCard.filterNotNull()) { binding.selectedCard.text = it.productName }
        // Only an exact true enables the button; false or null leave it disabled.
        collectWhileStarted(bnpl.paymentButtonState) { binding.pay.isEnabled = it == true }
        // Keeps only emissions whose pair and second element are non-null, then wraps the parsed
        // offer's text, urls and label ranges.
        val terms = bnpl.offerText.mapNotNull { it?.second }
            .mapNotNull { TermsUiState(it.resultString, it.links as List<String>, it.substringIndexes as List<TextRange>) }
        collectWhileStarted(terms, FlowCollector {
            // links is replaced before the spans are built, so a span tapped afterwards finds its
            // url in the current list.
            links = it.links
            SpanTermsCollector(this).emit(it)
        })
    }

    /**
     * The index is the url's first position in links, or -1 if absent: with urls [a, b, a],
     * tapping the third span reports index 0.
     */
    fun onLinkClicked(url: String) = bnpl.onEvent(AgreementLinkClicked(links.indexOf(url), url))
}

/** Signs the payer out of the SDK and says whether it worked. */
internal class LogoutFragment : BaseFragment<LogoutViewModel, LogoutBinding>() {
    override fun getViewModelClass() = LogoutViewModel::class.java
    override fun injectDependencies() = Unit
    /**
     * onCreateView calls this directly, so the base createBinding default is not reached.
     */
    override fun inflateBinding(): ViewBinding = LogoutBinding(TextView(requireContext()))

    override fun observeViewModel() {
        // onCreateView sets viewBinding before onViewCreated calls this hook, so the !! holds
        // here.
        collectWhileStarted(viewModel.message, LogoutMessageCollector(viewBinding!!, this))
    }
}
