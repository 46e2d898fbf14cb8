/*
 * Wraps the business logic's reducer so that each LoadAction, LoginAction or FinishAction first
 * reports a pair of metrics under one event name, after which the state is reduced and that result
 * is returned unchanged; any other action is reduced with nothing reported.
 */
package ru.evtatia.sdk.kassa.payments.userAuth

import ru.evtatia.sdk.kassa.payments.metrics.ActionMetric
import ru.evtatia.sdk.kassa.payments.metrics.LoginErrorMetric
import ru.evtatia.sdk.kassa.payments.metrics.LoginFinishMetric
import ru.evtatia.sdk.kassa.payments.metrics.LoginResultMetric
import ru.evtatia.sdk.kassa.payments.metrics.LoginStartMetric
import ru.evtatia.sdk.kassa.payments.metrics.Metric
import ru.evtatia.sdk.kassa.payments.metrics.MetricsReporter

class AnalyticsReducer(
    private val reporter: MetricsReporter,
    private val businessLogic: BusinessLogic
) : (State, Action) -> Any {

    override fun invoke(state: State, action: Action): Any {
        // Null marks actions that send no metrics; a LoadAction sends an ActionMetric followed by
        // the metric it carries.
        val metrics: List<Metric>? =
            when (action) {
                is LoadAction -> listOf(ActionMetric(), action.metric)
                is LoginAction -> listOf(LoginStartMetric(), LoginResultMetric())
                is FinishAction -> listOf(LoginErrorMetric(), LoginFinishMetric())
                else -> null
            }
        metrics?.let { reporter.report("actionMoneyAuthLogin", it) }

        return businessLogic.reduce(state, action)
    }
}
