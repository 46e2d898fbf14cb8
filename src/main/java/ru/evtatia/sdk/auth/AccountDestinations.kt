/*
 * Maps the signed-in kinds of start to their first route and registers the composable destinations
 * for those routes. Each destination builds its view model through runtime() on its back stack
 * entry, so the model lasts as long as that entry. Every destination shares the api, router,
 * resultData and resourceMapper that the host passes in.
 */
package ru.evtatia.sdk.auth

import android.app.Activity
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.auxToken.impl.AuxTokenIssueViewModelFactory
import ru.evtatia.sdk.auth.auxToken.presentation.AuxTokenIssueController
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessInteractor
import ru.evtatia.sdk.auth.finishing.success.impl.AuthFinishingSuccessViewModelFactory
import ru.evtatia.sdk.auth.finishing.success.presentation.AuthFinishingSuccessScreen
import ru.evtatia.sdk.auth.passport.impl.PassportProfileInteractor
import ru.evtatia.sdk.auth.passport.impl.PassportProfileViewModelFactory
import ru.evtatia.sdk.auth.passport.presentation.PassportProfileController
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthDependencies
import ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthNavHost
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.select.impl.AccountInteractor
import ru.evtatia.sdk.auth.select.impl.SelectAccountViewModelFactory
import ru.evtatia.sdk.auth.select.presentation.SelectAccountView
import ru.evtatia.sdk.auth.utils.ResourceMapper

/** The first screen of the signed-in user's kinds of start (for the profile, [Config.processId] names the account). */
internal fun accountStart(config: Config): AuthRoute = when (config.processType) {
    // The host resolves PHONE, EMAIL and LOGIN itself, so of the sign-in kinds only FINISHING
    // reaches the else branch below, which opens the finishing screen for the config's process.
    Config.ProcessType.PROFILE -> AuthRoute.PassportProfile(config.processId, config.authProcess, config.processId)
    Config.ProcessType.AUX_TOKEN -> AuthRoute.AuxTokenIssue
    Config.ProcessType.QR_AUTH -> AuthRoute.QrAuth
    Config.ProcessType.SELECT_ACCOUNT -> AuthRoute.SelectAccount
    else -> AuthRoute.AuthFinishingSuccess(config.processId)
}

/** The screens of a signed-in user: profile, aux token, QR sign-in, account select, finishing. */
internal fun NavGraphBuilder.accountDestinations(
    activity: Activity,
    config: Config,
    api: AuthApi,
    router: AuthRouter,
    resultData: ResultData,
    resourceMapper: ResourceMapper,
) {
    composable<AuthRoute.PassportProfile> { entry ->
        val route = entry.toRoute<AuthRoute.PassportProfile>()
        // Without a remote config the screen gets a RemoteConfig of defaults; the trailing lambda
        // sets the activity's title to the text the controller passes up.
        PassportProfileController(
            entry.runtime(PassportProfileViewModelFactory(PassportProfileInteractor(api, config.accessToken.orEmpty()), route)),
            route, config, config.remoteConfig ?: RemoteConfig(), resultData, resourceMapper, router,
        ) { activity.title = it }
    }
    composable<AuthRoute.AuxTokenIssue> { entry ->
        AuxTokenIssueController(
            entry.runtime(AuxTokenIssueViewModelFactory(api)),
            config.accessToken.orEmpty(), config.auxTokenScopes, config.authCenterClientId, resourceMapper,
        )
    }
    composable<AuthRoute.QrAuth> {
        // Composing this route without a qrAuthConfig in the config throws
        // IllegalArgumentException with this message, so a QR_AUTH start needs that field set.
        val qr = requireNotNull(config.qrAuthConfig) { "No QR sign-in in the config" }
        QrAuthNavHost(config, resourceMapper, QrAuthDependencies(api, qr.accountToken), qr.processId)
    }
    composable<AuthRoute.SelectAccount> { entry ->
        SelectAccountView(entry.runtime(SelectAccountViewModelFactory(AccountInteractor(api, config.accessToken.orEmpty()), null)))
    }
    // The process id is read back from the route, which accountStart fills from the config.
    composable<AuthRoute.AuthFinishingSuccess> { entry ->
        AuthFinishingSuccessScreen(
            entry.runtime(AuthFinishingSuccessViewModelFactory(AuthFinishingSuccessInteractor(api), null)),
            entry.toRoute<AuthRoute.AuthFinishingSuccess>().processId, router, resultData,
        )
    }
}
