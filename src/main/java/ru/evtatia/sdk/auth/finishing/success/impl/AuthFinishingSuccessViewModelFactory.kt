/*
 * Creates the view model for a successful finish of authentication as a RuntimeViewModel, typed by
 * the AuthFinishingSuccess state, action and effect, and named by a feature string. The first
 * lambda sets the starting state, and the second builds AuthFinishingSuccessBusinessLogic from the
 * view model's own showState, showEffect and source plus the injected interactor and optional
 * analytics logger.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

internal class AuthFinishingSuccessViewModelFactory(
    private val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = RuntimeViewModel<AuthFinishingSuccess.State, AuthFinishingSuccess.Action, AuthFinishingSuccess.Effect>(
            FEATURE,
            {
                // The screen starts in Progress, and each state received through input goes
                // straight to the enclosing view model's showState.
                Out(AuthFinishingSuccess.State.Progress) {
                    input(this) {
                        this@RuntimeViewModel.showState.invoke(state)
                    }
                }
            },
            {
                AuthFinishingSuccessBusinessLogic(
                    showState,
                    showEffect,
                    source,
                    interactor,
                    analyticsLogger
                )
            }
        ) as T
        return viewModel
    }

    companion object {
        /**
         * Feature name passed as the first argument of RuntimeViewModel.
         */
        private const val FEATURE = "AuthFinishingSuccess"
    }
}
