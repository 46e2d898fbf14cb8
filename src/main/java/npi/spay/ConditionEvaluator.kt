/*
 * Records whether a success or failure result event has been seen and answers conditions from
 * those two flags: ANY needs either, ALL needs both, and a null condition is false.
 */
package npi.spay

class ConditionEvaluator : ConditionHandler {

    var hasSuccess = false
    var hasFailure = false

    override fun onEvent(event: Event?) {
        when (event as ResultEvent?) {
            SuccessEvent -> hasSuccess = true
            FailureEvent -> hasFailure = true
            else -> Unit
        }
    }

    override fun evaluate(condition: Condition?): Boolean {
        return when (condition as EventCondition?) {
            null -> false
            EventCondition.ANY -> hasSuccess || hasFailure
            EventCondition.ALL -> hasSuccess && hasFailure
            EventCondition.SUCCESS -> hasSuccess
            EventCondition.FAILURE -> hasFailure
        }
    }

}
