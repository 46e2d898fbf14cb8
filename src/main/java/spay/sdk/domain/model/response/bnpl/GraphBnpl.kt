package spay.sdk.domain.model.response.bnpl

/** The pay-in-parts schedule as the gateway sends it; its header titles the card list. */
data class GraphBnpl(val header: String?)
