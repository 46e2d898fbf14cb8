/*
 * Bundles the QR sign-in API and account token with one component per result screen; both
 * components are created fresh with each dependencies object.
 */
package ru.evtatia.sdk.auth.qrAuth.di

import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.qrAuth.failure.di.QrAuthFailureDiComponent
import ru.evtatia.sdk.auth.qrAuth.success.di.QrAuthSuccessDiComponent

/** What the QR sign-in screens are built from. */
class QrAuthDependencies(@JvmField val signInApi: AuthApi, @JvmField val accountToken: String) {
    @JvmField val qrAuthSuccessDiComponent = QrAuthSuccessDiComponent()
    @JvmField val qrAuthFailureDiComponent = QrAuthFailureDiComponent()
}
