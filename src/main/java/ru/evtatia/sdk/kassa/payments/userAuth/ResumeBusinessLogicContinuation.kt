package ru.evtatia.sdk.kassa.payments.userAuth

// Re-enters the suspended business-logic handler when it resumes.
class ResumeBusinessLogicContinuation(private val businessLogic: BusinessLogic) {
    /**
     * Calls handle with null, so no action is supplied when resuming.
     */
    suspend operator fun invoke() =
        businessLogic.handle(null)
}
