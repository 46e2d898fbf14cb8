package spay.sdk.domain.model.response

import spay.sdk.domain.model.response.bnpl.GraphBnpl

/** A pay-in-parts plan: its offer text (with [link] markers) and its schedule. */
data class PaymentPlanBnplResponseBody(val offerText: String?, val graphBnpl: GraphBnpl?)
