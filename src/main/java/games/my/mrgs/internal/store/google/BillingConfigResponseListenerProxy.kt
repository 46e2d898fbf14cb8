/*
 * Handles calls on a proxy of BillingConfigResponseListener, reacting only to
 * onBillingConfigResponse and passing the wrapped result and config to the callback. Errors are
 * logged and every call returns Unit.
 */
package games.my.mrgs.internal.store.google

import games.my.mrgs.MRGSLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class BillingConfigResponseListenerProxy(private val listener: (BillingResult2, BillingConfig?) -> Unit) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        if (method?.name == "onBillingConfigResponse") {
            if (args != null && args.isNotEmpty()) {
                try {
                    val result = BillingResult2(args[0]!!)
                    // A missing or null second argument gives the callback a null config alongside
                    // the result.
                    val config = args.getOrNull(1)?.let(::BillingConfig)

                    listener(result, config)
                } catch (e: Exception) {
                    MRGSLog.error("Couldn't handle BillingConfigResponseListenerProxy result", e)
                }
            }
        }
        return Unit
    }

    companion object

}
