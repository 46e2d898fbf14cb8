package ru.evtatia.sdk.two_fa.analytics

/** Logs one event per state and action that reaches a screen's reducer. */
internal fun AnalyticsLogger.logStep(screen: String, state: Any, action: Any) =
    logEvent("two_fa_$screen", mapOf("state" to state.javaClass.simpleName, "action" to action.javaClass.simpleName))
