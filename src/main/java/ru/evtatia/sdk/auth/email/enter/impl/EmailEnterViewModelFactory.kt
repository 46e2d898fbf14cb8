package ru.evtatia.sdk.auth.email.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.enter.EmailEnter
import ru.evtatia.sdk.march.c
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.e_2

internal class EmailEnterViewModelFactory(
    private val interactor: BaseEmailEnterInteractor,
    private val analyticsLogger: EmailEnterAnalyticsLogger?
) : ViewModelProvider.Factory {
    companion object {
        private const val FEATURE_EMAIL_ENTER = "EmailEnter"
    }

    /**
     * The result is cast to T unchecked; modelClass is never consulted, so a mismatched request
     * fails later at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return c(FEATURE_EMAIL_ENTER, {
            // The screen starts from a default Content state.
            e_2.c.a(EmailEnter.State.Content()) {
                // Shows the current state once the view model starts
                d { this@c.b()(this@a.c()) }
            }
        }) {
            EmailEnterBusinessLogic(b(), a(), c(), interactor, analyticsLogger
            )
        } as T
    }

}
