package spay.sdk.domain.model.response.listOfCards

/** The payer's cards and the merchant that asks for the payment, as the gateway lists them. */
data class ListOfCardsResponseBody(
    val paymentToolInfo: PaymentToolInfo?,
    val merchantInfo: MerchantInfo?,
) {
    data class PaymentToolInfo(val toolList: List<Tool>?) {
        data class Tool(
            val cardNumber: String?,
            val productName: String?,
            val bonus: Int?,
        )
    }

    data class MerchantInfo(val merchantName: String?, val merchantLogoUrl: String?)
}
