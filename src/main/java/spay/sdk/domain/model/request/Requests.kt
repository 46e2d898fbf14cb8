/*
 * Plain holders for the bodies the gateway calls send as JSON. Every field is nullable and nothing
 * here checks them, so a caller can build a body with values missing. Types with the same shape
 * stay separate so that each call has its own body type.
 */
package spay.sdk.domain.model.request

// Request bodies of the gateway calls (SpayGatewayApi), sent as JSON.
class SessionIdRequestBody(val merchantLogin: String?, val orderId: String?)
class SdkAuthRequestBody(val payload: String?, val requestId: String?, val tokenRequestId: String?)
class ListOfCardsRequestBody(val sessionId: String?, val merchantLogin: String?, val orderId: String?)
class PaymentTokenRequestBody(val sessionId: String?, val paymentId: String?)
class PaymentOrderRequestBody(val sessionId: String?, val orderId: String?)
class PayOnlineRequestBody(val sessionId: String?, val orderId: String?, val cardNumber: String?)
class PaymentBnplPlanRequestBody(val sessionId: String?, val orderId: String?)
class CreateOtpSdkRequestBody(val sessionId: String?)
class ConfirmOtpRequestBody(val sessionId: String?, val otp: String?)
class BindingSessionIdRequestBody(val sessionId: String?)
/**
 * Same single field as BindingSessionIdRequestBody, but its own type for the v3 binding call.
 */
class BindingV3SessionIdRequestBody(val sessionId: String?)
class CreateBindingOtpRequestBody(val sessionId: String?)
/**
 * Same fields as ConfirmOtpRequestBody, but its own type for the binding OTP call.
 */
class ConfirmBindingOtpRequestBody(val sessionId: String?, val otp: String?)
class PayBindingRequestBody(val sessionId: String?, val bindingId: String?)
class SpasiboBonusesRequestBody(val sessionId: String?, val amount: Long?)
