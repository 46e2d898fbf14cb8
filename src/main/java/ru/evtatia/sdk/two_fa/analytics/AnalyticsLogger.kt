package ru.evtatia.sdk.two_fa.analytics

/** The host's analytics sink for the two-factor screens. */
fun interface AnalyticsLogger {
    fun logEvent(name: String, params: Map<String, String>)
}
