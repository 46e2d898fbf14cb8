package npi.spay

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import spay.checkout.AuthHandlerImpl
import spay.checkout.DataState
import spay.checkout.SPayDataContractImpl
import spay.checkout.SpayGatewayApi
import spay.checkout.SuccessStatus
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

// The SDK's core contracts: actions go to the reducer, data lands in the data contract.

interface SPaySdkReducer {
    fun dispatch(action: Any)
}

interface SPayDataContract {
    fun getCardList(): List<*>?
}

interface SPayStorage {
    suspend fun clear()
}

abstract class ActionHandler {
    abstract suspend fun execute(action: Any?, scope: CoroutineDispatcher)
}

class GetListOfCardsAction(val listOfCardsRequestBody: ListOfCardsRequestBody?, val sPayTags: String?)

class ListOfCardsRequestParams(val sPayTags: String?, val body: ListOfCardsRequestBody)

class UpdateStateAction(val state: Any)

class SingleCardState

object SelectPaymentMethodNavigationAction

/** Loads the payer's cards from the gateway. */
internal class GetListOfCardsUseCase(private val api: SpayGatewayApi) {
    fun execute(params: ListOfCardsRequestParams, dispatcher: CoroutineDispatcher): Flow<ListOfCardsResponseBody> =
        flow {
            val response = api.listCards(params.body)
            val body = response.body() ?: throw IllegalStateException("listCards: HTTP ${response.code()}")
            emit(body.toModel())
        }.flowOn(dispatcher)
}

/** The SDK session's auth token, as the gateway calls need it. */
internal class SdkAuthDataService(private val authHandler: AuthHandlerImpl) {
    suspend fun getAuthData(sPayTags: String?): String? = authHandler.token
}

/**
 * Puts loaded cards into the data contract and, for a pay-in-parts order, fetches its plan; a
 * plan that the gateway gives counts as the bank's consent.
 */
internal class SelectCardPreparationHelper(
    private val dataContract: SPayDataContractImpl,
    private val api: SpayGatewayApi,
    private val featuresHandler: FeaturesHandler,
) {
    suspend fun prepare(action: GetListOfCardsAction, cards: ListOfCardsResponseBody, authData: String?, scope: CoroutineDispatcher) {
        val body = action.listOfCardsRequestBody
        val plan = if (featuresHandler.isFeatureEnabled(FeatureGroup.BNPL, FeatureName.BY_USER)) {
            api.paymentPlanBnpl(PaymentBnplPlanRequestBody(body?.sessionId, body?.orderId)).body()?.toModel()
        } else null
        featuresHandler.process(IsEnabledByBank(plan != null))
        dataContract.responses.value = DataState(cards, plan, SuccessStatus)
    }
}
