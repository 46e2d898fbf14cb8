/*
 * Screen that offers to retry the payment without BNPL or to leave. It takes its view model
 * factory and data contract from the held component. It inflates its layout by hand, checking that
 * every required child exists. It wires the pay button to tracking plus payWithoutBnpl and the
 * leave button to tracking plus a return to the order screen. The click listeners read
 * viewBinding, so they can only be set up once the binding exists.
 */
package spay.checkout

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton
import spay.sdk.view.SPayTextView

internal class RetryWithoutBnplFragment :
    BaseFragment<RetryWithoutBnplViewModel, SpayLayoutRetryWithoutBnplBinding>() {

    override fun injectDependencies() {
        // When no component is held, the block is skipped and neither field is assigned.
        SPayComponentHolder.component?.let {
            viewModelFactory = it.graph.viewModelFactoryProvider.get()
            sPayDataContract = it.graph.sPayDataContractProvider.get()
        }
    }

    override fun getViewModelClass() = RetryWithoutBnplViewModel::class.java

    override fun onViewCreated() {
        setupClickListeners()
    }

    override fun inflateBinding(): ViewBinding {
        // Inflated with no parent and without attaching, so the root gets no layout params from a
        // container.
        val view = layoutInflater.inflate(R.layout.spay_layout_retry_without_bnpl, null, false)
        // Each required child is checked in turn; the id of the first missing one is reported.
        var id = R.id.spay_lrwb_actv_subtitle
        if (ViewBindings.findChildViewById<SPayTextView>(view, id) != null) {
            id = R.id.spay_lrwb_actv_title
            if (ViewBindings.findChildViewById<SPayTextView>(view, id) != null) {
                id = R.id.spay_lrwb_lottie_failure
                if (ViewBindings.findChildViewById<LottieAnimationView>(view, id) != null) {
                    id = R.id.spay_lrwb_mb_leave
                    val leaveButton = ViewBindings.findChildViewById<SPayMaterialButton>(view, id)
                    if (leaveButton != null) {
                        id = R.id.spay_lrwb_mb_pay
                        val payButton = ViewBindings.findChildViewById<SPayMaterialButton>(view, id)
                        if (payButton != null) {
                            // Subtitle, title and animation are only checked to exist. Only the
                            // root, cast to ConstraintLayout, and the two buttons are kept in the
                            // binding.
                            return SpayLayoutRetryWithoutBnplBinding(
                                view as ConstraintLayout,
                                leaveButton,
                                payButton
                            )
                        }
                    }
                }
            }
        }
        // id still holds the last id checked, which is the missing view. Example: when the title
        // is absent, this reports spay_lrwb_actv_title.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    private fun setupClickListeners() {
        // Throws BindingErrors.notInitialized when the binding is null; it is read again before
        // the second listener is set.
        val binding = viewBinding ?: throw BindingErrors.notInitialized
        binding.spayLrwbMbPay.setOnClickListener { onTopButtonClick(it) }
        val binding1 = viewBinding ?: throw BindingErrors.notInitialized
        binding1.spayLrwbMbLeave.setOnClickListener { onBottomButtonClick(it) }
    }

    private fun onTopButtonClick(view: View) {
        with(viewModel) {
            metricFacade.track(
                MetricEvent(
                    StatusMetricAction.TOUCH_TOP_BUTTON,
                    MetricView.STATUS_VIEW,
                    MetricActionType.TOUCH
                )
            )
            // Launched in the view model's scope, so the payment call is not tied to this
            // fragment's view.
            viewModelScope.launch { payWithoutBnpl() }
        }
    }

    private fun onBottomButtonClick(view: View) {
        with(viewModel) {
            metricFacade.track(
                MetricEvent(
                    StatusMetricAction.TOUCH_BOTTOM_BUTTON,
                    MetricView.STATUS_VIEW,
                    MetricActionType.TOUCH
                )
            )
            // Returns to the order screen.
            sPaySdkReducer.dispatch(ShowScreen(OrderScreen, false))
        }
    }
}
