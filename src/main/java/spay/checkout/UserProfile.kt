/*
 * A ProfileBase that carries one ProfileMode; equality and hashCode depend on mode alone.
 */
package spay.checkout

internal data class UserProfile(val mode: ProfileMode) : ProfileBase()
