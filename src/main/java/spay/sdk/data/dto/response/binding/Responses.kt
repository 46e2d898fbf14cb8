package spay.sdk.data.dto.response.binding

// Response bodies of the card-binding calls of SpayGatewayApi.
class BindingSessionResponseBodyDto(val bindingSessionId: String?)
class BindingV3SessionResponseBodyDto(val bindingSessionId: String?)
class CreateBindingOtpResponseBodyDto(val otpLength: Int?)
class PayBindingResponseBodyDto(val orderStatus: String?)
