/*
 * Forwards every SMS step state and action to the shared analytics logger, under the step name
 * "sms_confirm".
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.analytics.logStep
import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class SmsConfirmAnalytics(private val logger: AnalyticsLogger) : SmsConfirm.AnalyticsLogger {
    override fun invoke(state: SmsConfirm.State, action: SmsConfirm.Action) = logger.logStep("sms_confirm", state, action)
}
