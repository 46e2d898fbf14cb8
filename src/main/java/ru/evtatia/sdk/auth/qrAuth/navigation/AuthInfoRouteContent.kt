/*
 * AuthInfoRouteContent renders the QR auth info destination of the navigation graph. It decodes
 * the AuthInfo route arguments from the back stack entry and builds a chain from the injected
 * QrAuthDependencies: SignInRepositoryImpl, then QrAuthInfoInteractor, then
 * QrAuthInfoViewModelFactory. It then takes a RuntimeViewModel from the current
 * ViewModelStoreOwner and hands it to QrAuthInfoScreen. The screen's success and failure callbacks
 * navigate to the AuthSuccess and AuthFailure routes through the same NavHostController.
 */
package ru.evtatia.sdk.auth.qrAuth.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.signIn.SignInRepository
import ru.evtatia.sdk.auth.api.signIn.SignInRepositoryImpl
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthDependencies
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoInteractor
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoViewModelFactory
import ru.evtatia.sdk.auth.qrAuth.info.presentation.QrAuthInfoScreen
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.march.RuntimeViewModel
import checks.Checks

internal class AuthInfoRouteContent(
    private val config: Config,
    private val utils: AuthUtils,
    private val navController: NavHostController,
    private val diComponent: QrAuthDependencies,
) {

    @Composable
    internal fun composeContent(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // toRoute decodes the serialized AuthInfo arguments, such as processId, from the entry;
        // remember keeps the decoded value across recompositions instead of parsing it again.
        val authInfo = remember {
            backStackEntry.toRoute<QrAuthRoute.AuthInfo>()
        }
        // Without an owner in the composition this throws IllegalStateException with the given
        // message.
        val viewModelStore = checkNotNull(LocalViewModelStoreOwner.current) {
            "CompositionLocal LocalViewModelStoreOwner not present"
        }.viewModelStore
        // The repository, interactor and factory are rebuilt on every composition, but they are
        // only used when the store has no view model yet under the key below.
        val provider = Checks.checkNotNull(
            QrAuthInfoViewModelFactory(
                infoInteractor = Checks.checkNotNull(
                    QrAuthInfoInteractor(
                        repository = Checks.checkNotNull(
                            SignInRepositoryImpl(
                                api = diComponent.signInApi,
                                accountToken = diComponent.accountToken
                            )
                        ) as SignInRepository
                    )
                ) as QrAuthInfoInteractor
            )
        ) as QrAuthInfoViewModelFactory
        // ViewModelProvider returns the instance already held in the store under the key
        // "QrAuthInfo", so recompositions share one view model until the store is cleared.
        val viewModel = ViewModelProvider(
            store = viewModelStore,
            factory = provider
        )
            .get(
                key = "QrAuthInfo",
                modelClass = RuntimeViewModel::class.java
            )
        QrAuthInfoScreen(
            viewModel = viewModel,
            authInfo = authInfo,
            config = config,
            utils = utils,
            onFailure = { failure ->
                navigateToFailure(navController = navController, failure = failure)
            },
            onSuccess = {
                navigateToSuccess(navController = navController)
            }
        )
    }

    private fun navigateToSuccess(navController: NavHostController) {
        navController.navigate(
            QrAuthRoute.AuthSuccess
        )
    }

    /**
     * A null failure is passed through unchanged into the route argument.
     */
    private fun navigateToFailure(navController: NavHostController, failure: Failure?) {
        navController.navigate(
            QrAuthRoute.AuthFailure(failure = failure)
        )
    }
}
