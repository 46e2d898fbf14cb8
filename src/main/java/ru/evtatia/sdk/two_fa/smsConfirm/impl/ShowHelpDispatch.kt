/*
 * Sends the ShowHelp effect through the reducer's showEffect and returns no follow-up action.
 */
package ru.evtatia.sdk.two_fa.smsConfirm.impl

import ru.evtatia.sdk.two_fa.smsConfirm.SmsConfirm

internal class ShowHelpDispatch(private val dependencies: SmsConfirmReducer) {
    suspend operator fun invoke() {
        dependencies.showEffect(SmsConfirm.Effect.ShowHelp)
    }
}
