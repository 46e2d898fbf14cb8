package bus

import games.my.mrgs.internal.bus.data.ValidatedPurchase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Hands the validated purchases on to whoever in the app collects them. */
object PurchaseBus {
    private val flow = MutableSharedFlow<ValidatedPurchase>(replay = 16, extraBufferCapacity = 16)

    val purchases: SharedFlow<ValidatedPurchase> = flow.asSharedFlow()

    @JvmStatic
    fun publish(purchase: ValidatedPurchase) {
        flow.tryEmit(purchase)
    }
}
