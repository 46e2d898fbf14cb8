/*
 * A failed API result that carries the error entity, with a compact string form.
 */
package npi.spay

import spay.sdk.domain.model.response.ErrorEntity

internal data class ErrorResult(val sPayApiError: ErrorEntity) : ApiResult() {

    override fun toString(): String = "Error(sPayApiError=$sPayApiError)"
}
