/*
 * Session action that stores the given local session id.
 */
package spay.checkout

data class SetLocalSessionId(
    val localSessionId: String
): SessionAction()
