/*
 * Adapts the host's AnalyticsLogger to the e-mail step's hook. Each call logs event
 * two_fa_email_confirm with the simple class names of the state and action.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.impl

import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.analytics.logStep
import ru.evtatia.sdk.two_fa.emailConfirm.EmailConfirm

internal class EmailConfirmAnalytics(private val logger: AnalyticsLogger) : EmailConfirm.AnalyticsLogger {
    override fun invoke(state: EmailConfirm.State, action: EmailConfirm.Action) = logger.logStep("email_confirm", state, action)
}
