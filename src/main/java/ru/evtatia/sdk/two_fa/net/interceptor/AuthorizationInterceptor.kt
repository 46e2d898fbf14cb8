package ru.evtatia.sdk.two_fa.net.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import ru.evtatia.sdk.two_fa.Config

/** Signs every 2FA request with the config's access token. */
internal class AuthorizationInterceptor(private val config: Config) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder().header("Authorization", "Bearer ${config.accessToken}").build()
    )
}
