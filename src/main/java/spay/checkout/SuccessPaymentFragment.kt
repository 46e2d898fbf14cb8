/*
 * Shows the payment success screen: shop name, formatted order sum, bonus summary, local session
 * id, and a close button that sends SuccessAction.CloseClick to the view model. setupListeners and
 * observeViewModel read viewBinding and throw ViewBindingErrors.missingBinding while it is null,
 * so the binding from createBinding must already be in place. View model flows are collected
 * through collectWhileStarted, with nulls filtered out of order and bonus info. playSuccessSound
 * plays a bundled sound once.
 */
package spay.checkout

import android.media.MediaPlayer
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.flow.filterNotNull
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayTextView
import spay.sdk.view.SpayBonusOverallCompositeView

class SuccessPaymentFragment : BaseFragment<SuccessPaymentViewModel, SpayLayoutSuccessPaymentBinding>() {

    override fun getViewModelClass() = SuccessPaymentViewModel::class.java

    override fun setupListeners() {
        val binding = viewBinding ?: throw ViewBindingErrors.missingBinding
        binding.closeButton.setOnClickListener {
            viewModel.onAction(SuccessAction.CloseClick)
        }
    }

    override fun observeViewModel() {
        val binding = viewBinding ?: throw ViewBindingErrors.missingBinding
        val context = requireContext()
        val orderInfo = viewModel.orderInfo.filterNotNull()
        // Shop name and sum update together for each OrderInfo, and the sum is formatted with the
        // context captured above.
        collectWhileStarted(orderInfo) { info ->
            binding.shopName.text = info.shopName
            binding.orderSum.text = info.formattedSum(context)
        }
        collectWhileStarted(viewModel.bonusInfo.filterNotNull()) { bonus ->
            bonus.bind(binding.bonus, context)
        }
        // Unlike the flows above, this one is not null-filtered, and each value goes straight into
        // the text.
        collectWhileStarted(viewModel.sessionInfo) { sessionId ->
            binding.localSessionId.text = sessionId
        }
        // A disabled close button delivers no clicks, so this flow controls when CloseClick can be
        // sent.
        collectWhileStarted(viewModel.closeButtonEnabled) { enabled ->
            binding.closeButton.isEnabled = enabled
        }
    }

    override fun injectDependencies() {
        // Without a component, neither field is assigned, and both keep whatever values they
        // already had.
        SpayDi.component?.let { dependencies ->
            resourceStore = dependencies.graph.resourceStoreProvider.get()
            navigator = dependencies.graph.navigatorProvider.get()
        }
    }

    // Inflates the layout and binds its views; a missing view fails with its resource name.
    override fun createBinding(): SpayLayoutSuccessPaymentBinding {
        // No parent is given, so layout params declared on the XML root are not applied.
        val view = layoutInflater.inflate(R.layout.spay_layout_success_payment, null, false)
        val root = view as ConstraintLayout
        // id always holds the last id looked up, so after a null result it names the missing view.
        // For example, a missing shop name leaves spay_slsp_actv_shop_name for the message.
        var id = R.id.spay_slsp_actv_local_session_id
        val localSessionId = ViewBindings.findChildViewById<SPayTextView>(view, id)
        if (localSessionId != null) {
            id = R.id.spay_slsp_actv_order_sum
            val orderSum = ViewBindings.findChildViewById<SPayTextView>(view, id)
            if (orderSum != null) {
                id = R.id.spay_slsp_actv_shop_name
                val shopName = ViewBindings.findChildViewById<SPayTextView>(view, id)
                if (shopName != null) {
                    id = R.id.spay_slsp_lottie_success
                    // The animation, and the close label below, must exist but are not kept in the
                    // binding.
                    if (ViewBindings.findChildViewById<LottieAnimationView>(view, id) != null) {
                        id = R.id.spay_slsp_sbocv_bonus
                        val bonus = ViewBindings.findChildViewById<SpayBonusOverallCompositeView>(view, id)
                        if (bonus != null) {
                            id = R.id.spay_slsp_tv_close
                            if (ViewBindings.findChildViewById<SPayTextView>(view, id) != null) {
                                id = R.id.spay_slsp_cv_btn_close
                                val closeButton = ViewBindings.findChildViewById<CardView>(view, id)
                                if (closeButton != null) {
                                    return SpayLayoutSuccessPaymentBinding(
                                        root,
                                        localSessionId,
                                        orderSum,
                                        shopName,
                                        bonus,
                                        closeButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * MediaPlayer.create returns null when the sound cannot be prepared, and then nothing plays.
     * Otherwise the completion listener releases the player after one playback.
     */
    override fun playSuccessSound() {
        val mediaPlayer =
            MediaPlayer.create(requireContext(), R.raw.spay_success_payment_sound)
        mediaPlayer?.setOnCompletionListener { it.release() }
        mediaPlayer?.start()
    }

}
