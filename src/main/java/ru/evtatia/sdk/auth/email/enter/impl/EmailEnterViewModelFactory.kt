/*
 * Builds the email-entry view model: a RuntimeViewModel over EnterState, EnterEvent and
 * EnterEffect, started from an Out holding a fresh Content and driven by EmailEnterBusinessLogic,
 * which gets the injected interactor and the optional analytics logger.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.enter.Content
import ru.evtatia.sdk.auth.email.enter.EnterEffect
import ru.evtatia.sdk.auth.email.enter.EnterEvent
import ru.evtatia.sdk.auth.email.enter.EnterState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

internal class EmailEnterViewModelFactory(
    private val interactor: BaseEmailEnterInteractor,
    private val analyticsLogger: EmailEnterAnalyticsLogger?
) : ViewModelProvider.Factory {
    companion object {
        private const val FEATURE_EMAIL_ENTER = "EmailEnter"
    }

    /**
     * modelClass is never read, so every request yields this RuntimeViewModel, cast unchecked to
     * T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RuntimeViewModel<EnterState, EnterEvent, EnterEffect>(FEATURE_EMAIL_ENTER, {
            Out.show(Content(), showState)
        }) {
            EmailEnterBusinessLogic(showState, showEffect, source, interactor, analyticsLogger
            )
        } as T
    }

}
