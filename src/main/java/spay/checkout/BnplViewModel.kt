/*
 * Turns the data contract's response stream into the read-only StateFlows the BNPL screen
 * observes: card list, BNPL plan, offer text, selected card, pay-button state and the agreement
 * titles paired with the parsed offer. Most derived flows use WhileSubscribed, so they compute
 * only while observed and hold null until their upstream emits. The agreement flow uses Lazily, so
 * it keeps running from its first subscriber until the scope ends. onEvent turns UI events into
 * metric tracking, reducer dispatches, a write to the contract's isBnplApproved, or clearing
 * storage.
 */
package spay.checkout

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

@OptIn(ExperimentalCoroutinesApi::class)
internal class BnplViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    private val sPayStorage: SPayStorage,
    private val sPaySdkReducer: SPaySdkReducer,
    private val featuresHandler: FeaturesHandler,
    private val authHandler: AuthHandler,
    private val getAgreementLinksTitlesUseCase: GetAgreementLinksTitlesUseCase,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {

    /**
     * Passed to OpenCardList so the card list knows which screen it was opened from.
     */
    private val screen: OrderScreen = OrderScreen

    val paymentData: StateFlow<Any?>
    val processing: StateFlow<Any?>
    val cards: StateFlow<ListOfCardsResponseBody?>
    val bnplData: StateFlow<PaymentPlanBnplResponseBody?>
    val offer: StateFlow<String?>
    val selectedCard: StateFlow<ListOfCardsResponseBody.PaymentToolInfo.Tool?>
    val selectedBnplTool: StateFlow<ListOfCardsResponseBody.PaymentToolInfo.Tool?>
    /**
     * True only when offer text exists and the latest response has SuccessStatus; null before
     * either input emits.
     */
    val paymentButtonState: StateFlow<Boolean?>
    val offerText: StateFlow<Pair<Any?, ParsedText?>?>

    init {
        // Requires the contract to be SPayDataContractImpl; any other implementation throws
        // ClassCastException here.
        val dataContract = sPayDataContract as SPayDataContractImpl
        val responses = dataContract.responses
        // Holds the value read at construction; nothing else can write to this read-only flow, so
        // it does not follow later changes in the contract.
        paymentData = MutableStateFlow(dataContract.paymentData).asStateFlow()
        processing = dataContract.isProcessing

        // Reset every time this view model is created.
        BnplFlags.isActive = false

        cards = responses
            .mapLatest { it.listOfCards }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        bnplData = responses
            .mapLatest { it.paymentPlanBnpl }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        // Null when there is no plan or the plan has no offer text.
        offer = bnplData
            .mapLatest { it?.offerText }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        val offerAvailable = offer
            .mapLatest { it != null }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        val isLoaded = responses
            .mapLatest { it.status is SuccessStatus }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        responses
            .filter { it.status is SuccessStatus }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        // The first tool in the list; null when the list is missing or empty.
        selectedCard = cards
            .mapLatest { it?.paymentToolInfo?.toolList?.firstOrNull() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        // Emits only once both inputs are non-null, then finds the list entry with the same
        // cardNumber and falls back to the selected card itself. Example: list [A(1234), B(5678)],
        // selected A gives the list entry with 1234.
        selectedBnplTool = combine(
            cards.filterNotNull(),
            selectedCard.filterNotNull(),
            { cards, card ->
                cards.paymentToolInfo?.toolList?.firstOrNull {
                    it.cardNumber == card.cardNumber
                } ?: card
            }
        )
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        // Inputs start as null, and null == true is false. Example: offer present but status not
        // yet success gives false.
        paymentButtonState = combine(
            offerAvailable,
            isLoaded,
            { offerAvailable, isLoaded ->
                offerAvailable == true && isLoaded == true
            }
        )
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

        // The use case runs again on every plan change; mapLatest cancels a still-suspended call
        // when a newer plan arrives.
        val bnplAgreement: StateFlow<Any?> = bnplData
            .mapLatest { getAgreementLinksTitlesUseCase() }
            .stateIn(viewModelScope, SharingStarted.Lazily, null)

        // Cold flow, so parsing runs per collection; null offer text yields null without calling
        // the parser.
        val parsedOffer = bnplData.mapLatest { it?.offerText?.let { OfferTextParser.parse(it) } }

        // Emits again when either the agreement titles or the parsed offer change.
        offerText = combine(
            bnplAgreement,
            parsedOffer,
            { agreementLinksTitles, parsedOffer ->
                agreementLinksTitles to parsedOffer
            }
        ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
    }

    fun onEvent(event: BnplPartsEvent) {
        when (event) {

            is CardClicked -> {
                // A missing list counts as 0. With 0 or 1 cards nothing happens, and no metric is
                // tracked either.
                if ((cards.value?.paymentToolInfo?.toolList?.size ?: 0) > 1) {
                    metricFacade.track(
                        MetricEvent(
                            BnplMetricAction.TOUCH_CARD,
                            MetricView.BNPL_PARTS_VIEW,
                            MetricActionType.TOUCH
                        )
                    )
                    sPaySdkReducer.dispatch(OpenCardList(screen, null, false))
                }
            }

            is BnplApprovalChanged -> {
                (sPayDataContract as SPayDataContractImpl).isBnplApproved.value = event.isApproved
                // Tracked after the approval flag in the shared contract has been updated.
                metricFacade.track(
                    MetricEvent(
                        BnplMetricAction.TOUCH_APPROVE_BNPL,
                        MetricView.BNPL_PARTS_VIEW,
                        MetricActionType.TOUCH
                    )
                )
            }

            is AgreementLinkClicked -> {
                // Index 0 tracks the contract view and 1 the agreement view; other indices track
                // nothing.
                when (event.index) {
                    0 -> metricFacade.track(
                        MetricEvent(
                            BnplMetricAction.TOUCH_CONTRACT_VIEW,
                            MetricView.BNPL_PARTS_VIEW,
                            MetricActionType.TOUCH
                        )
                    )

                    1 -> metricFacade.track(
                        MetricEvent(
                            BnplMetricAction.TOUCH_AGREEMENT_VIEW,
                            MetricView.BNPL_PARTS_VIEW,
                            MetricActionType.TOUCH
                        )
                    )
                }
                val url = event.url
                // Dispatched for every index, including ones with no metric.
                sPaySdkReducer.dispatch(OpenUrl(url))
            }

            is PayClicked -> {
                // Tracked even when no card is selected and nothing is dispatched.
                metricFacade.track(
                    MetricEvent(
                        BnplMetricAction.TOUCH_PAY,
                        MetricView.BNPL_PARTS_VIEW,
                        MetricActionType.TOUCH
                    )
                )
                // The selected card is matched by cardNumber against the current list; a null
                // selection dispatches nothing.
                selectedCard.value?.let { tool ->
                    cards.value?.paymentToolInfo?.toolList?.first {
                        it.cardNumber == tool.cardNumber
                    }?.let {
                        // BNPL counts as enabled only when both the BY_USER and BY_SYSTEM features
                        // are on.
                        val isEnabledBnplInFeatures = featuresHandler.isFeatureEnabled(
                            FeatureGroup.BNPL,
                            FeatureName.BY_USER
                        ) && featuresHandler.isFeatureEnabled(
                            FeatureGroup.BNPL,
                            FeatureName.BY_SYSTEM
                        )

                        // Needs the REFRESH_TOKEN feature group and an active refresh token; the
                        // cast requires AuthHandlerImpl.
                        val isEnabledUpdatingAgreement: Boolean = featuresHandler.isFeatureEnabled(
                            FeatureGroup.REFRESH_TOKEN,
                            null
                        ) && (authHandler as AuthHandlerImpl).isRefreshTokenActive

                        sPaySdkReducer.dispatch(
                            PayWithBnpl(
                                isEnabledUpdatingAgreement,
                                it,
                                isEnabledBnplInFeatures,
                                null,
                            )
                        )
                    }
                }
            }

            is ScreenClosed -> {
                // Runs on the IO dispatcher, off the main thread; it is cancelled if
                // viewModelScope is cleared first.
                viewModelScope.launch(Dispatchers.IO) {
                    sPayStorage.clear()
                }
            }
        }
    }
}
