/*
 * Waits two seconds, then dispatches an ActionListener through the host's dispatcher.
 */
package npi.spay

import kotlinx.coroutines.delay

class DelayedAction(val host: OwnerContext) {


    suspend fun perform() {
        delay(2000L)
        host.dispatcher().dispatch(ActionListener())
    }
}
