/*
 * Reads the country code from a library billing config object through its getCountryCode method.
 */
package games.my.mrgs.internal.store.google

class BillingConfig(obj: Any) {
    val countryCode = obj.javaClass.getMethod("getCountryCode").invoke(obj) as String
}
