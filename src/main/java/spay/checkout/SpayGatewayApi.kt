package spay.checkout

import ei.a_2
import ei.f
import ei.o_2
import ei.s_2
import ei.t_2
import ei.y_2
import retrofit2.Response
import spay.sdk.data.dto.response.PartsPaymentPlanBnplResponseBodyDto
import spay.sdk.data.dto.response.PaymentOrderResponseBodyDto
import spay.sdk.data.dto.response.PaymentPlanBnplResponseBodyDto
import spay.sdk.data.dto.response.PaymentTokenResponseBodyDto
import spay.sdk.data.dto.response.SdkAuthResponseBodyDto
import spay.sdk.data.dto.response.SessionIdResponseBodyDto
import spay.sdk.data.dto.response.binding.BindingSessionResponseBodyDto
import spay.sdk.data.dto.response.binding.BindingV3SessionResponseBodyDto
import spay.sdk.data.dto.response.binding.CreateBindingOtpResponseBodyDto
import spay.sdk.data.dto.response.binding.PayBindingResponseBodyDto
import spay.sdk.data.dto.response.listOfCards.ListOfCardsResponseBodyDto
import spay.sdk.data.dto.response.otp.ConfirmOtpResponseBodyDto
import spay.sdk.data.dto.response.otp.CreateOtpSdkResponseBodyDto
import spay.sdk.data.dto.response.spasibo.SpasiboBonusesResponseBodyDto
import spay.sdk.domain.model.request.BindingSessionIdRequestBody
import spay.sdk.domain.model.request.BindingV3SessionIdRequestBody
import spay.sdk.domain.model.request.ConfirmBindingOtpRequestBody
import spay.sdk.domain.model.request.ConfirmOtpRequestBody
import spay.sdk.domain.model.request.CreateBindingOtpRequestBody
import spay.sdk.domain.model.request.CreateOtpSdkRequestBody
import spay.sdk.domain.model.request.ListOfCardsRequestBody
import spay.sdk.domain.model.request.PayBindingRequestBody
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.request.PaymentBnplPlanRequestBody
import spay.sdk.domain.model.request.PaymentOrderRequestBody
import spay.sdk.domain.model.request.PaymentTokenRequestBody
import spay.sdk.domain.model.request.SdkAuthRequestBody
import spay.sdk.domain.model.request.SessionIdRequestBody
import spay.sdk.domain.model.request.SpasiboBonusesRequestBody

/**
 * Every call except paymentTokenAck returns a Response, so error codes come back as values that
 * callers must check.
 */
internal interface SpayGatewayApi {

    @f("sdk-gateway/v3/checkBinding")
    suspend fun checkBinding(@t_2("sessionId") sessionId: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    @o_2("sdk-gateway/v1/confirmBindingOtp")
    suspend fun confirmBindingOtp(@a_2 confirmBindingOtpRequestBody: ConfirmBindingOtpRequestBody): Response<Unit>

    @o_2("sdk-gateway/v1/payBinding")
    suspend fun payBinding(@a_2 payBindingRequestBody: PayBindingRequestBody): Response<Unit>

    /**
     * Uses the same request type as paymentPlanBnpl but returns a different response type.
     */
    @o_2("sdk-gateway/v1/createPaymentPlan")
    suspend fun createPaymentPlan(@a_2 paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PartsPaymentPlanBnplResponseBodyDto>

    @o_2("sdk-gateway/v2/paymentPlanBnpl")
    suspend fun paymentPlanBnpl(@a_2 paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PaymentPlanBnplResponseBodyDto>

    @o_2("sdk-gateway/v2/payOnline")
    suspend fun payOnline(@a_2 payOnlineRequestBody: PayOnlineRequestBody): Response<Unit>

    /**
     * v3 takes its own request type; v1 bindingSession takes BindingSessionIdRequestBody.
     */
    @o_2("sdk-gateway/v3/bindingSession")
    suspend fun bindingSessionV3(
        @a_2 bindingSessionIdRequestBody: BindingV3SessionIdRequestBody
    ): Response<BindingV3SessionResponseBodyDto>

    /**
     * Same request as v1 payBinding, but this version returns a response body.
     */
    @o_2("sdk-gateway/v2/payBinding")
    suspend fun payBindingV2(@a_2 payBindingRequestBody: PayBindingRequestBody): Response<PayBindingResponseBodyDto>

    /**
     * Takes no body; the request carries no arguments.
     */
    @o_2("sdk-gateway/v1/revokeTokenSdk")
    suspend fun revokeToken(): Response<Unit>

    @o_2("sdk-gateway/v1/createBindingOtp")
    suspend fun createBindingOtp(@a_2 createBindingOtpRequestBody: CreateBindingOtpRequestBody): Response<CreateBindingOtpResponseBodyDto>

    @o_2("sdk-gateway/v1/paymentOrder")
    suspend fun paymentOrder(@a_2 paymentOrderRequestBody: PaymentOrderRequestBody): Response<PaymentOrderResponseBodyDto>

    /**
     * Uses the same request and response types as listCards, on a different path.
     */
    @o_2("sdk-gateway/v1/listPaymentAccounts")
    suspend fun listPaymentAccounts(@a_2 listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    @o_2("sdk-gateway/v3/listCards")
    suspend fun listCards(@a_2 listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    @o_2("sdk-gateway/v1/bindingSession")
    suspend fun bindingSession(@a_2 bindingSessionIdRequestBody: BindingSessionIdRequestBody): Response<BindingSessionResponseBodyDto>

    @o_2("sdk-gateway/v1/sessionId")
    suspend fun requestSessionId(@a_2 sessionIdRequestBody: SessionIdRequestBody): Response<SessionIdResponseBodyDto>

    /**
     * The annotation gives no path, so the address comes from the url argument.
     */
    @o_2
    @SdkAuthCall
    suspend fun sdkAuth(@y_2 url: String, @a_2 sdkAuthRequestBody: SdkAuthRequestBody): Response<SdkAuthResponseBodyDto>

    @o_2("sdk-gateway/v1/paymentToken")
    suspend fun paymentToken(@a_2 paymentTokenRequestBody: PaymentTokenRequestBody): Response<PaymentTokenResponseBodyDto>

    /**
     * Same path and body as paymentToken, but it declares no result, so no response reaches the
     * caller.
     */
    @o_2("sdk-gateway/v1/paymentToken")
    suspend fun paymentTokenAck(@a_2 paymentTokenRequestBody: PaymentTokenRequestBody)

    @o_2("sdk-gateway/v1/confirmOtp")
    suspend fun confirmOtp(@a_2 confirmOtpRequestBody: ConfirmOtpRequestBody): Response<ConfirmOtpResponseBodyDto>

    @o_2("sdk-gateway/v1/createOtp")
    suspend fun createOtp(@a_2 createOtpSdkRequestBody: CreateOtpSdkRequestBody): Response<CreateOtpSdkResponseBodyDto>

    /**
     * endPointVersion fills the {version} segment, so callers choose the path version.
     */
    @o_2("sdk-gateway/{version}/orderSpasiboBonuses")
    suspend fun orderSpasiboBonuses(
        @a_2 spasiboBonusesRequestBody: SpasiboBonusesRequestBody,
        @s_2("version") endPointVersion: String
    ): Response<SpasiboBonusesResponseBodyDto>
}
