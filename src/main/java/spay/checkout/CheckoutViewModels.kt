/*
 * Holds the checkout's payment logic and the view models of the retry, success and logout screens.
 * PaymentHandler calls the gateway and turns each outcome into the next SdkScreen, marking the
 * shared contract as processing while a payment is in flight. The retry view model dispatches that
 * screen through the reducer. The success view model reads the order data and the processing flag
 * from the same contract to fill and enable its views, and the logout view model revokes the token
 * once, when it is created.
 */
package spay.checkout

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import npi.spay.CloseCommand
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.view.SpayBonusOverallCompositeView

/** Pays the order at the gateway; the answer decides the next screen. */
internal class PaymentHandler(private val api: SpayGatewayApi, private val dataContract: SPayDataContractImpl) {
    suspend fun payWithBnpl(action: PayWithBnpl): SdkScreen {
        // With pay-in-parts off in the features, no plan is requested and the payer goes straight
        // to the retry screen.
        if (!action.isEnabledBnplInFeatures) return RetryWithoutBnplScreen
        val order = dataContract.paymentData?.orderId
        val plan = api.createPaymentPlan(PaymentBnplPlanRequestBody(dataContract.localSessionId, order))
        // && short-circuits: the card is charged only after the plan call succeeds, and either
        // failure leads to the retry screen.
        return if (plan.isSuccessful && payOnline(action.tool.cardNumber)) SuccessScreen else RetryWithoutBnplScreen
    }

    suspend fun payWithoutBnpl(): SdkScreen =
        if (payOnline(dataContract.getCardList()?.firstOrNull()?.cardNumber)) SuccessScreen else OrderScreen

    private suspend fun payOnline(cardNumber: String?): Boolean {
        // Set before the request and reset in finally, so the flag is false again even if the call
        // throws; the success screen's close button stays disabled while it is true.
        dataContract.isProcessing.value = true
        try {
            val body = PayOnlineRequestBody(dataContract.localSessionId, dataContract.paymentData?.orderId, cardNumber)
            return api.payOnline(body).isSuccessful
        } finally {
            dataContract.isProcessing.value = false
        }
    }
}

internal class RetryWithoutBnplViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    val sPaySdkReducer: SPaySdkReducer,
    private val paymentHandler: PaymentHandler,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {
    suspend fun payWithoutBnpl() {
        // addToBackStack is false, so the result screen replaces this one without a back-stack
        // entry.
        sPaySdkReducer.dispatch(ShowScreen(paymentHandler.payWithoutBnpl(), false))
    }
}

data class OrderInfo(val shopName: String, val amount: Long) {
    /**
     * amount is in minor units: 12345 gives a whole part of 123 and a remainder of 45 for the
     * format string.
     */
    fun formattedSum(context: Context) = context.getString(R.string.spay_order_sum, amount / 100, amount % 100)
}

data class BonusInfo(val bonus: Int) {
    fun bind(view: SpayBonusOverallCompositeView, context: Context) = view.setBonus(bonus, true)
}

sealed class SuccessAction {
    object CloseClick : SuccessAction()
}

class SuccessPaymentViewModel(
    metricFacade: MetricFacade,
    dataContract: SPayDataContractImpl,
    private val reducer: SPaySdkReducer,
) : BaseViewModel(metricFacade, dataContract, reducer) {
    /**
     * Read once at construction, so later changes to paymentData do not reach these flows.
     */
    private val payment = dataContract.paymentData
    val orderInfo = MutableStateFlow(payment?.let { OrderInfo(it.shopName, it.amount) })
    val bonusInfo = MutableStateFlow(payment?.bonus?.let { BonusInfo(it) })
    /**
     * Emits the session id once, or nothing when it is null.
     */
    val sessionInfo = flowOf(dataContract.localSessionId).filterNotNull()
    /**
     * The close button is enabled only while no payment is processing.
     */
    val closeButtonEnabled = dataContract.isProcessing.map { !it }

    fun onAction(action: SuccessAction) {
        when (action) {
            SuccessAction.CloseClick -> {
                // The touch is tracked before the close command is dispatched.
                metricFacade.track(MetricEvent(StatusMetricAction.TOUCH_CLOSE, MetricView.SUCCESS_VIEW, MetricActionType.TOUCH))
                reducer.dispatch(CloseCommand)
            }
        }
    }
}

/** Revokes the session's token; an empty message means it worked. */
internal class LogoutViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SPaySdkReducer,
    api: SpayGatewayApi,
    failedText: String,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {
    val message = MutableStateFlow<String?>(null)

    /**
     * Runs once per view model instance, so a view recreated while the view model survives does
     * not revoke again.
     */
    init {
        viewModelScope.launch {
            // runCatching turns a thrown call into null, which is reported like an unsuccessful
            // response.
            val response = runCatching { api.revokeToken() }.getOrNull()
            // An empty string marks success; the initial null means the call has not finished yet.
            message.value = if (response?.isSuccessful == true) "" else failedText
        }
    }
}
