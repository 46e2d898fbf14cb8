/*
 * Builds the chain for one activity and config, using the generated TwoFaModule_* factories:
 * config feeds an authorization interceptor, which goes into an OkHttp client, then a Retrofit
 * API, then the AuthenticatorRepository.
 */
package ru.evtatia.sdk.two_fa.di

import android.app.Activity
import provision.InstanceSource
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository

/** The two-factor flow's object graph, built by the TwoFaModule_* factories for one activity. */
internal class DiComponent(
    private val dependencies: ScreenshotListener,
    activity: Activity,
    config: Config,
) {
    private val module = TwoFaModule()
    /**
     * The interceptor factory and the client factory both read the config through this one source.
     */
    private val configProvider = InstanceSource { config }
    private val httpClient = TwoFaModule_ProvideHttpClientFactory.create(
        module,
        InstanceSource { activity.applicationContext },
        configProvider,
        TwoFaModule_ProvideAuthorizationInterceptorFactory.create(module, configProvider),
    )
    /**
     * The API and repository are built on the first call to authenticatorRepository(). The client
     * is requested from its factory only at that point, and later calls return the same instance.
     */
    private val authenticatorRepository by lazy {
        TwoFaModule_ProvideAuthenticatorRepositoryFactory.create(
            module,
            InstanceSource { module.provideTwoFaApi(httpClient.get(), config) },
        ).get()
    }

    fun authenticatorRepository(): AuthenticatorRepository = authenticatorRepository
}
