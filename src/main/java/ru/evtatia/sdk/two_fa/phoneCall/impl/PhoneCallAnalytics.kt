/*
 * Forwards every phone call state and action to the shared analytics logger, under the step name
 * "phone_call".
 */
package ru.evtatia.sdk.two_fa.phoneCall.impl

import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.analytics.logStep
import ru.evtatia.sdk.two_fa.phoneCall.PhoneCall

internal class PhoneCallAnalytics(private val logger: AnalyticsLogger) : PhoneCall.AnalyticsLogger {
    override fun invoke(state: PhoneCall.State, action: PhoneCall.Action) = logger.logStep("phone_call", state, action)
}
