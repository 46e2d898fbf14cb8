/*
 * Handles calls on a proxy of BillingClientStateListener, acting only on onBillingSetupFinished by
 * wrapping its first argument as a BillingResult2 for the callback. Other methods are ignored and
 * every call returns Unit. Failures while wrapping or inside the callback are logged, not thrown.
 */
package games.my.mrgs.internal.store.google

import games.my.mrgs.MRGSLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class BillingClientStateListenerProxy(private val listener: (BillingResult2) -> Unit) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        if (method?.name == "onBillingSetupFinished") {
            if (args != null && args.isNotEmpty()) {
                try {
                    val result = BillingResult2(args[0]!!)
                    listener(result)
                } catch (e: Exception) {
                    MRGSLog.error("Couldn't handle BillingClientStateListenerProxy result", e)
                }
            }
        }
        return Unit
    }

    companion object

}
