package spay.sdk.data.dto.response.otp

// Response bodies of the one-time-password calls of SpayGatewayApi.
class CreateOtpSdkResponseBodyDto(val otpLength: Int?)
class ConfirmOtpResponseBodyDto(val confirmed: Boolean?)
