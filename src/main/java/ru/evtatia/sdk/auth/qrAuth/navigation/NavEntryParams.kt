package ru.evtatia.sdk.auth.qrAuth.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute

/** What the Java nav entries read from a destination: its change flags and its route. */
internal object NavEntryParams {
    @JvmStatic
    fun checkParams(changed: Number, scope: Any, scopeName: String, entry: Any, entryName: String): Int = changed.toInt()

    /** The failure route of [entry] (toRoute is reified, so Java can't call it). */
    @JvmStatic
    fun failureRoute(entry: NavBackStackEntry): QrAuthRoute.AuthFailure = entry.toRoute()
}
