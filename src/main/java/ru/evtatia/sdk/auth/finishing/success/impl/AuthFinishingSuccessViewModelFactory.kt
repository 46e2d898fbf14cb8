package ru.evtatia.sdk.auth.finishing.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.finishing.success.AuthFinishingSuccess
import ru.evtatia.sdk.march.c
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.e_2

/**
 * Factory for the AuthFinishingSuccess view model; analyticsLogger may be null and is passed
 * through unchanged.
 */
internal class AuthFinishingSuccessViewModelFactory(
    private val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = c(
            FEATURE,
            {
                // The screen's initial state is Progress.
                e_2.c.a(AuthFinishingSuccess.State.Progress) {
                    d(this) {
                        this@c.b().invoke(c())
                    }
                }
            },
            {
                // The business logic is rebuilt from this lambda with the factory's interactor and
                // logger.
                AuthFinishingSuccessBusinessLogic(
                    b(),
                    a(),
                    c(),
                    interactor,
                    analyticsLogger
                )
            }
        ) as T
        return viewModel
    }

    companion object {
        /**
         * Feature name passed as the first argument when building the view model.
         */
        private const val FEATURE = "AuthFinishingSuccess"
    }
}
