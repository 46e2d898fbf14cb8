package spay.sdk.data.dto.response.spasibo

/** The bonuses the gateway grants for an order. */
class SpasiboBonusesResponseBodyDto(val bonuses: Int?)
