/*
 * Maps each emitted list-of-cards response to MerchantLogoData and passes that to the wrapped
 * collector.
 */
package npi.spay

import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class MerchantInfoEmitter(
    val upstream: FlowCollector<Any?>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // The cast throws for any value that is not a ListOfCardsResponseBody.
        value as ListOfCardsResponseBody
        // A missing merchant info or merchant name becomes an empty string.
        val merchant = if (value.merchantInfo?.merchantName != null) {
            value.merchantInfo?.merchantName ?: ""
        } else {
            ""
        }
        val merchantLogoData = MerchantLogoData(
            merchantName = textResourceOf(merchant, "text", merchant),
            merchantLogoUrl = value.merchantInfo?.merchantLogoUrl
        )
        upstream.emit(merchantLogoData)
    }
}
