package spay.checkout

import android.content.Context
import android.util.Log
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

// The SDK's shared state and actions as the checkout screens see them. The contracts that the
// npi.spay handlers share carry the same names here.

typealias SPayDataContract = npi.spay.SPayDataContract
typealias SPaySdkReducer = npi.spay.SPaySdkReducer
typealias SPayStorage = npi.spay.SPayStorage
typealias FeaturesHandler = npi.spay.FeaturesHandler
typealias FeatureGroup = npi.spay.FeatureGroup
typealias FeatureName = npi.spay.FeatureName
typealias ParsedText = npi.spay.ParsedStringData

/** The order that the host app hands to the SDK; amount is in kopecks. */
data class PaymentData(val shopName: String, val amount: Long, val orderId: String?, val bonus: Int?)

object SuccessStatus

data class DataState(
    val listOfCards: ListOfCardsResponseBody? = null,
    val paymentPlanBnpl: PaymentPlanBnplResponseBody? = null,
    val status: Any? = null,
)

/** What the gateway answered in this session, and the payer's choices. */
class SPayDataContractImpl : SPayDataContract {
    val responses = MutableStateFlow(DataState())
    var paymentData: PaymentData? = null
    var localSessionId: String? = null
    val isProcessing = MutableStateFlow(false)
    val payStrategy = MutableStateFlow<Any?>(null)
    val isBnplApproved = MutableStateFlow(false)

    override fun getCardList() = responses.value.listOfCards?.paymentToolInfo?.toolList
}

class SPayStorageImpl(private val dataContract: SPayDataContractImpl) : SPayStorage {
    override suspend fun clear() {
        dataContract.responses.value = DataState()
        dataContract.isBnplApproved.value = false
    }
}

/** Takes the screens' actions; the SDK's activity carries each one out once ([actions]). */
class SPaySdkReducerImpl : SPaySdkReducer {
    private val pending = Channel<Any>(Channel.UNLIMITED)
    val actions = pending.receiveAsFlow()
    val lastAction = MutableStateFlow<Any?>(null)

    override fun dispatch(action: Any) {
        lastAction.value = action
        pending.trySend(action)
    }
}

sealed interface SdkScreen
object OrderScreen : SdkScreen
object BnplScreen : SdkScreen
object RetryWithoutBnplScreen : SdkScreen
object SuccessScreen : SdkScreen
object LogoutScreen : SdkScreen

data class ShowScreen(val screen: SdkScreen, val addToBackStack: Boolean)
data class OpenCardList(val from: SdkScreen, val selectedCard: Any?, val addToBackStack: Boolean)
data class OpenUrl(val url: String)
data class PayWithBnpl(
    val isEnabledUpdatingAgreement: Boolean,
    val tool: ListOfCardsResponseBody.PaymentToolInfo.Tool,
    val isEnabledBnplInFeatures: Boolean,
    val planId: String?,
)

sealed class BnplPartsEvent
object CardClicked : BnplPartsEvent()
data class BnplApprovalChanged(val isApproved: Boolean) : BnplPartsEvent()
data class AgreementLinkClicked(val index: Int, val url: String) : BnplPartsEvent()
object PayClicked : BnplPartsEvent()
object ScreenClosed : BnplPartsEvent()

enum class MetricActionType { TOUCH }
enum class MetricView { BNPL_PARTS_VIEW, STATUS_VIEW, SUCCESS_VIEW }
enum class BnplMetricAction { TOUCH_CARD, TOUCH_APPROVE_BNPL, TOUCH_CONTRACT_VIEW, TOUCH_AGREEMENT_VIEW, TOUCH_PAY }
enum class StatusMetricAction { TOUCH_TOP_BUTTON, TOUCH_BOTTOM_BUTTON, TOUCH_CLOSE }
data class MetricEvent(val action: Enum<*>, val view: MetricView, val type: MetricActionType)

/** The SDK's analytics: the session's events, also written to the log. */
class MetricFacade {
    val events = mutableListOf<MetricEvent>()

    fun track(event: MetricEvent) {
        events += event
        Log.d("SPayMetric", event.toString())
    }
}

interface AuthHandler

class AuthHandlerImpl : AuthHandler {
    var token: String? = null
    val isRefreshTokenActive get() = token != null
}

object BnplFlags {
    var isActive = false
}

/** The titles of the pay-in-parts contract and agreement links, in link order. */
class GetAgreementLinksTitlesUseCase(private val context: Context) {
    suspend operator fun invoke() =
        listOf(context.getString(R.string.spay_bnpl_contract), context.getString(R.string.spay_bnpl_agreement))
}

data class TextRange(val start: Int, val end: Int)

/** Offer text marks its links as [label](url): the text keeps the labels, with their ranges and urls. */
object OfferTextParser {
    private val link = Regex("""\[([^]]+)]\(([^)]+)\)""")

    fun parse(text: String): ParsedText {
        val result = StringBuilder()
        val links = mutableListOf<String>()
        val ranges = mutableListOf<TextRange>()
        var last = 0
        link.findAll(text).forEach { match ->
            result.append(text, last, match.range.first)
            val start = result.length
            result.append(match.groupValues[1])
            ranges += TextRange(start, result.length)
            links += match.groupValues[2]
            last = match.range.last + 1
        }
        result.append(text, last, text.length)
        return ParsedText(result.toString(), links, ranges)
    }
}

object BindingErrors {
    val notInitialized = npi.spay.ErrorConstants.BINDING_NOT_INITIALIZED
}

object ViewBindingErrors {
    val missingBinding = npi.spay.ErrorConstants.BINDING_NOT_INITIALIZED
}

/** Marks the gateway call that goes to its own address. */
annotation class SdkAuthCall
