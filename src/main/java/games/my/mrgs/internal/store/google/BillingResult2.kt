/*
 * Holds a billing response code and debug message, either given directly or read reflectively from
 * a library BillingResult.
 */
package games.my.mrgs.internal.store.google

class BillingResult2(val responseCode: Int, val debugMessage: String) {

    constructor(obj: Any) : this(
        responseCode = obj.javaClass.getMethod("getResponseCode").invoke(obj) as Int,
        debugMessage = obj.javaClass.getMethod("getDebugMessage").invoke(obj) as String
    )

}
