package spay.sdk.data.dto.response.listOfCards

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

/** The list-cards answer as JSON; [toModel] gives the domain body. */
class ListOfCardsResponseBodyDto(
    val paymentToolInfo: ListOfCardsResponseBody.PaymentToolInfo?,
    val merchantInfo: ListOfCardsResponseBody.MerchantInfo?,
) {
    fun toModel() = ListOfCardsResponseBody(paymentToolInfo, merchantInfo)
}
