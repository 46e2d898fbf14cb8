/*
 * Handles a card-list request. It may first switch the state from the cached list, then loads the
 * cards and the auth data for the action's tags and hands each resulting pair to the
 * card-selection helper. The parameter named scope is a dispatcher.
 */
package npi.spay

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import logging.Logger

internal class GetCardsListHandler(
    private val getListOfCardsUseCase: GetListOfCardsUseCase,
    private val sPaySdkReducer: SPaySdkReducer,
    private val sPayDataContract: SPayDataContract,
    private val sdkAuthDataService: SdkAuthDataService,
    private val featuresHandler: FeaturesHandler,
    private val selectCardPreparationHelper: SelectCardPreparationHelper,
    private val sPayStorage: SPayStorage
) : ActionHandler() {

    override suspend fun execute(
        action: Any?,
        scope: CoroutineDispatcher
    ) {
        process(action as GetListOfCardsAction, scope)
    }

    suspend fun process(
        action: GetListOfCardsAction,
        scope: CoroutineDispatcher
    ) {
        val cachedCardList = sPayDataContract.getCardList()
        // Only a cached list of exactly one card sets the single-card state early; a null cache or
        // any other size leaves the state as it is.
        if (cachedCardList?.size == 1) {
            sPaySdkReducer.dispatch(UpdateStateAction(SingleCardState()))
        }
        val listOfCardsRequestBody = action.listOfCardsRequestBody
            ?: kotlin.run {
                Logger.tag("ELSE BRANCH ERROR").error("Unpredictable case")
                sPaySdkReducer.dispatch(SelectPaymentMethodNavigationAction)
                return
            }
        val sPayTags = action.sPayTags
        val cardsFlow = getListOfCardsUseCase.execute(
            ListOfCardsRequestParams(sPayTags, listOfCardsRequestBody),
            Dispatchers.IO
        )

        // Pairs the loaded cards with the auth data before preparing the card selection
        combine(
            cardsFlow,
            flow { emit(sdkAuthDataService.getAuthData(action.sPayTags)) }
        ) { cards, authData ->
            cards to authData
        }.flowOn(scope)
            .onEach { (cards, authData) ->
                selectCardPreparationHelper.prepare(action, cards, authData, scope)
            }
            .collect()
    }
}
