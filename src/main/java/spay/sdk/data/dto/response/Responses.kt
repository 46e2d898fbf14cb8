/*
 * Nullable shapes of the gateway's JSON replies. Only the pay-in-parts plan body has a toModel,
 * which copies its two fields into the domain body.
 */
package spay.sdk.data.dto.response

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.bnpl.GraphBnpl

// Response bodies of the gateway calls (SpayGatewayApi), read from JSON.
class SessionIdResponseBodyDto(val sessionId: String?)
class SdkAuthResponseBodyDto(val token: String?)
class PaymentTokenResponseBodyDto(val paymentToken: String?)
class PaymentOrderResponseBodyDto(val orderStatus: String?)
class PartsPaymentPlanBnplResponseBodyDto(val planId: String?)
class PaymentPlanBnplResponseBodyDto(val offerText: String?, val graphBnpl: GraphBnpl?) {
    /**
     * Both fields pass through unchanged, so a null read from the JSON stays null in the domain
     * body.
     */
    fun toModel() = PaymentPlanBnplResponseBody(offerText, graphBnpl)
}
