/*
 * Response result wrapping the session id response body.
 */
package spay.checkout

import spay.sdk.domain.model.response.SessionIdResponseBody

data class SessionIdResult(
    val sessionIdResponseBody: SessionIdResponseBody
) : ResponseResult()
