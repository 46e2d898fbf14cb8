/*
 * QrAuthRoute lists the QR auth flow's navigation destinations; @Serializable lets their fields
 * travel as route arguments, which toRoute decodes.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import kotlinx.serialization.Serializable
import ru.evtatia.sdk.auth.api.model.Failure

@Serializable
sealed interface QrAuthRoute {

    @Serializable
    data class AuthFailure(
        val failure: Failure? = null,
    ) : QrAuthRoute

    @Serializable
    data class AuthInfo(
        val processId: String,
    ) : QrAuthRoute

    @Serializable
    data object AuthSuccess : QrAuthRoute
}
