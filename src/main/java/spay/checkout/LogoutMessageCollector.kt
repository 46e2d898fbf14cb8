/*
 * Shows the logout message, using a default success string when empty; null stays null.
 */
package spay.checkout

import kotlinx.coroutines.flow.FlowCollector
import ru.evtatia.sdk.kassa.payments.R

internal class LogoutMessageCollector(
    private val binding: LogoutBinding,
    private val fragment: LogoutFragment
): FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        binding.messageText.text = value?.ifEmpty {
            fragment.getString(R.string.spay_successful_logout)
        }
    }
}
