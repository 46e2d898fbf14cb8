package games.my.mrgs.internal.store.google

import games.my.mrgs.MRGSLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * The purchases listener that the billing client requires; this client only reads the billing
 * config, so it only logs the updates.
 */
class PurchasesUpdatedListenerProxy : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        if (method?.name == "onPurchasesUpdated") {
            MRGSLog.d("MRGSGoogleStore(core) onPurchasesUpdated: ${args?.getOrNull(0)?.let(::BillingResult2)?.responseCode}")
        }
        return Unit
    }
}
