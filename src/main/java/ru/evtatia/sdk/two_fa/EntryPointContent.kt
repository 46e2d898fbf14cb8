/*
 * Builds the two-factor flow's root composable for EntryPointActivity. Four interactors are
 * obtained from Providers, each built over the authenticator repository from the DI component, and
 * handed to TwoFaNavHost with the activity's config, resource mapper and the global analytics
 * logger. The activity ends through one of two callbacks: success sets RESULT_OK before finishing,
 * and closing finishes without setting a result.
 */
package ru.evtatia.sdk.two_fa

import android.app.Activity
import androidx.compose.runtime.Composable
import providers.Providers
import ru.evtatia.sdk.two_fa.di.DiComponent
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractor
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractorImpl
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractorFactory
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractorImpl
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmGatewayImpl
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor

internal class EntryPointContent(
    private val activity: EntryPointActivity,
    private val diComponent: DiComponent,
) {
    @Composable
    fun renderContent() {
        // These calls are not wrapped in remember, so they run again on every recomposition of
        // renderContent. Each as-cast throws ClassCastException if Providers returns another type.
        val entryPointInteractor = Providers
            .createInteractor(EntryPointInteractorFactory(diComponent.authenticatorRepository())) as EntryPointInteractor
        val smsConfirmInteractor = Providers
            .createInteractor(SmsConfirmGatewayImpl(diComponent.authenticatorRepository())) as SmsConfirmInteractor
        val phoneCallInteractor = Providers
            .createInteractor(PhoneCallInteractorImpl(diComponent.authenticatorRepository())) as PhoneCallInteractor
        val emailConfirmInteractor = Providers
            .createInteractor(EmailConfirmInteractorImpl(diComponent.authenticatorRepository())) as EmailConfirmInteractor

        TwoFaNavHost(
            entryPointInteractor = entryPointInteractor,
            smsConfirmInteractor = smsConfirmInteractor,
            phoneCallInteractor = phoneCallInteractor,
            emailConfirmInteractor = emailConfirmInteractor,
            config = activity.configLazy.value,
            resourceMapper = activity.resourceMapper,
            logger = EvtaTiaTwoFa.twoFaAnalyticsLogger,
            onConfirmSuccess = { finishWithResult(activity) },
            onConfirmClosed = activity::finish
        )
    }

    private companion object {
        /**
         * The result is set before finish so that it is delivered to the caller. The close path
         * skips this step and leaves the result as it was.
         */
        fun finishWithResult(activity: EntryPointActivity) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
