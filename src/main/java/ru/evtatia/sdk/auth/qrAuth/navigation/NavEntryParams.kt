package ru.evtatia.sdk.auth.qrAuth.navigation

/** The change flags of a destination's content, as the Java nav entries read them. */
internal object NavEntryParams {
    @JvmStatic
    fun checkParams(changed: Number, scope: Any, scopeName: String, entry: Any, entryName: String): Int = changed.toInt()
}
