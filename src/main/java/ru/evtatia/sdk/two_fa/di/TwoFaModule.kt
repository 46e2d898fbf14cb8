/*
 * Supplies the two-factor objects: an AuthorizationInterceptor built from the config, an OkHttp
 * client that carries it, and a Retrofit TwoFaApi on config.baseUrl. It also supplies the
 * AuthenticatorRepository over that API and the four step interactors. Each interactor takes the
 * repository it is given, so one graph can share one repository among all steps.
 */
package ru.evtatia.sdk.two_fa.di

import android.content.Context
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import ru.evtatia.sdk.two_fa.Config
import ru.evtatia.sdk.two_fa.api.TwoFaApi
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractorImpl
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractorFactory
import ru.evtatia.sdk.two_fa.net.interceptor.AuthorizationInterceptor
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractorImpl
import ru.evtatia.sdk.two_fa.repository.AuthenticatorRepository
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmGatewayImpl

/** What the TwoFaModule_* factories build: the 2FA HTTP stack, its repository and the interactors. */
internal class TwoFaModule {
    fun provideAuthorizationInterceptor(config: Config) = AuthorizationInterceptor(config)

    /**
     * A null interceptor leaves the client with no interceptors added.
     */
    fun provideHttpClient(context: Context, config: Config, interceptor: AuthorizationInterceptor?): OkHttpClient =
        OkHttpClient.Builder().apply { interceptor?.let(::addInterceptor) }.build()

    /**
     * Retrofit rejects a baseUrl that does not end in "/". ignoreUnknownKeys lets responses carry
     * fields that the DTOs lack without failing to decode.
     */
    fun provideTwoFaApi(httpClient: OkHttpClient, config: Config): TwoFaApi = Retrofit.Builder()
        .baseUrl(config.baseUrl)
        .client(httpClient)
        .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(TwoFaApi::class.java)

    fun provideAuthenticatorRepository(api: TwoFaApi) = AuthenticatorRepository(api)

    /**
     * EntryPointInteractorFactory implements EntryPointInteractor directly, so this returns the
     * interactor itself.
     */
    fun provideEntryPointInteractor(repository: AuthenticatorRepository) = EntryPointInteractorFactory(repository)

    fun provideSmsConfirmInteractor(repository: AuthenticatorRepository) = SmsConfirmGatewayImpl(repository)

    fun providePhoneCallInteractor(repository: AuthenticatorRepository) = PhoneCallInteractorImpl(repository)

    fun provideEmailConfirmInteractor(repository: AuthenticatorRepository) = EmailConfirmInteractorImpl(repository)
}
