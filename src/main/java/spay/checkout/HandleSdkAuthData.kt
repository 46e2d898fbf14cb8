/*
 * Session action carrying the SDK authentication response body.
 */
package spay.checkout

import spay.sdk.domain.model.response.SdkAuthResponseBody

internal data class HandleSdkAuthData(
    val sdkAuthResponseBody: SdkAuthResponseBody
): SessionAction()
