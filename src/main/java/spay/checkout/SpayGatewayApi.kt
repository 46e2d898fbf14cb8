/*
 * Declares the Retrofit endpoints of the SDK gateway for checkout: session ids, SDK auth, card and
 * account lists, creating and confirming OTPs, card binding, payment orders and tokens, online and
 * binding payments, BNPL plans and ordering bonuses. Paths are relative to the Retrofit base URL,
 * except sdkAuth, which takes a full URL. Every method suspends. Those that return Response<T>
 * report HTTP errors through the response code instead of throwing, so callers must check
 * isSuccessful and a body that may be null.
 */
package spay.checkout

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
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

internal interface SpayGatewayApi {

    /**
     * This is the only GET. sessionId is sent as a query parameter, and the reply stays an untyped
     * map whose values may be null. JvmSuppressWildcards keeps Any? as a plain Object type for
     * Retrofit.
     */
    @GET("sdk-gateway/v3/checkBinding")
    suspend fun checkBinding(@Query("sessionId") sessionId: String): Response<Map<String, @JvmSuppressWildcards Any?>>

    /**
     * Response<Unit> means only the status is used and the body is discarded.
     */
    @POST("sdk-gateway/v1/confirmBindingOtp")
    suspend fun confirmBindingOtp(@Body confirmBindingOtpRequestBody: ConfirmBindingOtpRequestBody): Response<Unit>

    @POST("sdk-gateway/v1/payBinding")
    suspend fun payBinding(@Body payBindingRequestBody: PayBindingRequestBody): Response<Unit>

    /**
     * Uses the same request body type as paymentPlanBnpl, but calls a v1 path and returns a
     * parts-payment plan DTO.
     */
    @POST("sdk-gateway/v1/createPaymentPlan")
    suspend fun createPaymentPlan(@Body paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PartsPaymentPlanBnplResponseBodyDto>

    @POST("sdk-gateway/v2/paymentPlanBnpl")
    suspend fun paymentPlanBnpl(@Body paymentBnplPlanRequestBody: PaymentBnplPlanRequestBody): Response<PaymentPlanBnplResponseBodyDto>

    @POST("sdk-gateway/v2/payOnline")
    suspend fun payOnline(@Body payOnlineRequestBody: PayOnlineRequestBody): Response<Unit>

    /**
     * The v3 binding session has its own request and response types; bindingSession is the v1
     * form.
     */
    @POST("sdk-gateway/v3/bindingSession")
    suspend fun bindingSessionV3(
        @Body bindingSessionIdRequestBody: BindingV3SessionIdRequestBody
    ): Response<BindingV3SessionResponseBodyDto>

    /**
     * Takes the same request body as payBinding, but this v2 path returns a
     * PayBindingResponseBodyDto instead of an empty body.
     */
    @POST("sdk-gateway/v2/payBinding")
    suspend fun payBindingV2(@Body payBindingRequestBody: PayBindingRequestBody): Response<PayBindingResponseBodyDto>

    /**
     * There is no body parameter, so Retrofit sends the POST with an empty body.
     */
    @POST("sdk-gateway/v1/revokeTokenSdk")
    suspend fun revokeToken(): Response<Unit>

    @POST("sdk-gateway/v1/createBindingOtp")
    suspend fun createBindingOtp(@Body createBindingOtpRequestBody: CreateBindingOtpRequestBody): Response<CreateBindingOtpResponseBodyDto>

    @POST("sdk-gateway/v1/paymentOrder")
    suspend fun paymentOrder(@Body paymentOrderRequestBody: PaymentOrderRequestBody): Response<PaymentOrderResponseBodyDto>

    /**
     * listPaymentAccounts and listCards share request and response types and differ only in path
     * and version.
     */
    @POST("sdk-gateway/v1/listPaymentAccounts")
    suspend fun listPaymentAccounts(@Body listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    @POST("sdk-gateway/v3/listCards")
    suspend fun listCards(@Body listOfCardsRequestBody: ListOfCardsRequestBody): Response<ListOfCardsResponseBodyDto>

    @POST("sdk-gateway/v1/bindingSession")
    suspend fun bindingSession(@Body bindingSessionIdRequestBody: BindingSessionIdRequestBody): Response<BindingSessionResponseBodyDto>

    @POST("sdk-gateway/v1/sessionId")
    suspend fun requestSessionId(@Body sessionIdRequestBody: SessionIdRequestBody): Response<SessionIdResponseBodyDto>

    @POST
    @SdkAuthCall
    suspend fun sdkAuth(@Url url: String, @Body sdkAuthRequestBody: SdkAuthRequestBody): Response<SdkAuthResponseBodyDto>

    @POST("sdk-gateway/v1/paymentToken")
    suspend fun paymentToken(@Body paymentTokenRequestBody: PaymentTokenRequestBody): Response<PaymentTokenResponseBodyDto>

    /**
     * Calls the same path as paymentToken, but has no return type, so the body is ignored and a
     * non-2xx status throws HttpException.
     */
    @POST("sdk-gateway/v1/paymentToken")
    suspend fun paymentTokenAck(@Body paymentTokenRequestBody: PaymentTokenRequestBody)

    @POST("sdk-gateway/v1/confirmOtp")
    suspend fun confirmOtp(@Body confirmOtpRequestBody: ConfirmOtpRequestBody): Response<ConfirmOtpResponseBodyDto>

    @POST("sdk-gateway/v1/createOtp")
    suspend fun createOtp(@Body createOtpSdkRequestBody: CreateOtpSdkRequestBody): Response<CreateOtpSdkResponseBodyDto>

    /**
     * endPointVersion fills {version} and is URL-encoded, so "v2" gives
     * sdk-gateway/v2/orderSpasiboBonuses.
     */
    @POST("sdk-gateway/{version}/orderSpasiboBonuses")
    suspend fun orderSpasiboBonuses(
        @Body spasiboBonusesRequestBody: SpasiboBonusesRequestBody,
        @Path("version") endPointVersion: String
    ): Response<SpasiboBonusesResponseBodyDto>
}
