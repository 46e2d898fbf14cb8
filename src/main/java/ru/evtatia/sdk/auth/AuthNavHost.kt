/*
 * Builds the auth navigation graph. The host picks the start route from the config's sign-in kind,
 * registers the phone, email, login and password destinations here, and adds the signed-in ones
 * through accountDestinations. One router, API client, resource mapper and ResultData are
 * remembered per host and shared by every destination, so the token a screen writes into
 * ResultData is what the flow hands back. The login and password screens keep their state in
 * composition and call AuthApi directly from a coroutine; the others work through view models
 * obtained with runtime().
 */
package ru.evtatia.sdk.auth

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.email.confirm.impl.EmailConfirmViewModelFactory
import ru.evtatia.sdk.auth.email.confirm.presentation.EmailConfirmController
import ru.evtatia.sdk.auth.email.enter.impl.BaseEmailEnterInteractor
import ru.evtatia.sdk.auth.email.enter.impl.EmailEnterViewModelFactory
import ru.evtatia.sdk.auth.email.enter.presentation.EmailEnterScreen
import ru.evtatia.sdk.auth.login.presentation.LoginEnterContent
import ru.evtatia.sdk.auth.login.presentation.LoginEnterScreen
import ru.evtatia.sdk.auth.password.create.presentation.PasswordCreateScreen
import ru.evtatia.sdk.auth.password.create.presentation.PasswordCreateState
import ru.evtatia.sdk.auth.phone.confirm.impl.PhoneConfirmViewModelFactory
import ru.evtatia.sdk.auth.phone.confirm.presentation.PhoneConfirmController
import ru.evtatia.sdk.auth.phone.enter.impl.PhoneEnterViewModelFactory
import ru.evtatia.sdk.auth.phone.enter.presentation.PhoneEnterController
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * Asks the entry's ViewModelStore for the RuntimeViewModel, creating it with the factory only if
 * the store has none yet, so the model survives recomposition; the cast to the caller's type
 * arguments is not checked at run time.
 */
@Suppress("UNCHECKED_CAST")
internal fun <S, A, E> ViewModelStoreOwner.runtime(factory: ViewModelProvider.Factory) =
    ViewModelProvider(this, factory)[RuntimeViewModel::class.java] as RuntimeViewModel<S, A, E>

/** The auth screens, starting from the one that the config's sign-in kind names. */
@Composable
internal fun AuthNavHost(activity: Activity, config: Config) {
    val navController = rememberNavController()
    val resultData = remember { ResultData() }
    // These objects are created once per host composition and kept across recompositions; the
    // router gets the same ResultData that the screens fill.
    val router = remember { AuthRouter(activity, navController, resultData, config.supportUrl) }
    val api = remember { AuthApi(config.apiUrl) }
    val resourceMapper = remember { ResourceMapper(activity) }
    // PHONE, EMAIL and LOGIN start on their entry screens, the phone screen with a country list
    // derived from the config's calling codes; every other kind is resolved by accountStart.
    val start: AuthRoute = when (config.processType) {
        Config.ProcessType.PHONE -> AuthRoute.PhoneEnter(
            config.processId,
            config.authProcess,
            AuthRoute.PhoneEnter.countries(config.countryCallingCodes),
        )
        Config.ProcessType.EMAIL -> AuthRoute.EmailEnter(config.processId, config.authProcess)
        Config.ProcessType.LOGIN -> AuthRoute.LoginEnter(config.processId, config.authProcess)
        else -> accountStart(config)
    }
    // The composable<T> calls register routes by type, so each entry.toRoute() reads back the
    // arguments that the navigating screen put into its route object.
    NavHost(navController, startDestination = start) {
        composable<AuthRoute.PhoneEnter> { entry ->
            PhoneEnterController(
                entry.runtime(PhoneEnterViewModelFactory(api, router, resourceMapper)),
                entry.toRoute(), config, null, resourceMapper, resultData, router, router::showSupportScreen,
            )
        }
        composable<AuthRoute.PhoneConfirm> { entry ->
            PhoneConfirmController(
                entry.runtime(PhoneConfirmViewModelFactory(api, resultData)),
                entry.toRoute(), resultData, config.productType, resourceMapper, router, router::showSupportScreen,
            )
        }
        composable<AuthRoute.EmailEnter> { entry ->
            EmailEnterScreen(entry.runtime(EmailEnterViewModelFactory(BaseEmailEnterInteractor(api, config.accessToken), null)), entry.toRoute(), router)
        }
        composable<AuthRoute.EmailConfirm> { entry ->
            EmailConfirmController(
                entry.runtime(EmailConfirmViewModelFactory(api)), entry.toRoute(), resultData, config.remoteConfig,
                resourceMapper, config.productType, router, router::showSupportScreen,
            )
        }
        composable<AuthRoute.LoginEnter> { entry -> LoginEnterDestination(entry.toRoute(), api, router, resourceMapper) }
        composable<AuthRoute.PasswordCreate> { entry ->
            PasswordCreateDestination(entry.toRoute(), config, api, router, resultData, resourceMapper)
        }
        accountDestinations(activity, config, api, router, resultData, resourceMapper)
    }
}

/** The login screen: a taken login goes on to its password. */
@Composable
private fun LoginEnterDestination(route: AuthRoute.LoginEnter, api: AuthApi, router: AuthRouter, mapper: ResourceMapper) {
    // The login text and the loading flag live only in this composition; typing replaces the login
    // through copy.
    var state by remember { mutableStateOf(LoginEnterContent("")) }
    // A rendezvous channel: send suspends until the screen receives the notice.
    val notices = remember { Channel<Notice>() }
    val scope = rememberCoroutineScope()
    LoginEnterScreen(state, notices, router::goBack, { state = state.copy(login = it) }) {
        // Loading is set before the request starts and cleared in finally, whether the call
        // navigates on, fails with a mapped alert, or is cancelled.
        state = state.copy(isLoading = true)
        scope.launch(Dispatchers.Main) {
            try {
                // Only whether the call throws matters; its JSON answer is not read.
                api.login(route.processId, state.login)
                // The password screen is told whether the login looks like an e-mail: a login
                // containing '@' gives true, 'ivan' gives false.
                router.navigate(AuthRoute.PasswordCreate(route.processId, route.processType, state.login.contains('@')))
            } catch (e: ProcessError) {
                notices.send(Notice.alert(mapper.map(e.toFailure())))
            } catch (e: IOException) {
                // A broken connection is wrapped in a ProcessError so that the same mapper picks
                // the alert text; exceptions of other types are not caught here.
                notices.send(Notice.alert(mapper.map(ProcessError("").toFailure())))
            } finally {
                state = state.copy(isLoading = false)
            }
        }
    }
}

/** The password screen: matching passwords go to the server, which ends the flow. */
@Composable
private fun PasswordCreateDestination(
    route: AuthRoute.PasswordCreate,
    config: Config,
    api: AuthApi,
    router: AuthRouter,
    resultData: ResultData,
    mapper: ResourceMapper,
) {
    var state by remember { mutableStateOf(PasswordCreateState()) }
    // Whether the user accepts offers starts as true, follows onOffersClick, and is sent with the
    // password.
    var offers by remember { mutableStateOf(true) }
    // The fields take the state's passwords when they are first composed: a new key composes them again.
    var generated by remember { mutableStateOf("") }
    val notices = remember { Channel<Notice>() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // onGeneratePassword fills both fields with the first 8 characters of a random UUID plus A1,
    // for example 3f2a9c1e followed by A1, ten characters in all, and changes the key with it.
    key(generated) { PasswordCreateScreen(
        state = state,
        notices = notices,
        isUserWithEmail = route.isUserWithEmail,
        remoteConfig = config.remoteConfig ?: RemoteConfig(),
        processType = route.processType,
        productType = config.productType,
        onBack = router::goBack,
        onFirstPasswordChanged = { state = state.copy(firstPassword = it) },
        onSecondPasswordChanged = { state = state.copy(secondPassword = it) },
        onShowPassword = {},
        onGeneratePassword = {
            val password = UUID.randomUUID().toString().take(8) + "A1"
            state = state.copy(firstPassword = password, secondPassword = password)
            generated = password
            scope.launch(Dispatchers.Main) { notices.send(Notice.success(context.getString(R.string.auth_password_generated, password))) }
        },
        onActionClick = {
            if (state.passwordsDifferent) {
                // Mismatched passwords only raise an alert; no request is made.
                scope.launch(Dispatchers.Main) { notices.send(Notice.alert(context.getString(R.string.auth_password_different))) }
            } else {
                state = state.copy(isLoading = true)
                scope.launch(Dispatchers.Main) {
                    try {
                        // The token is stored before close() so that it is already in ResultData
                        // when the flow ends.
                        resultData.accessToken = api.createPassword(route.processId, state.firstPassword, offers).optString("accessToken")
                        router.close()
                    } catch (e: ProcessError) {
                        notices.send(Notice.alert(mapper.map(e.toFailure())))
                    } catch (e: IOException) {
                        notices.send(Notice.alert(mapper.map(ProcessError("").toFailure())))
                    } finally {
                        state = state.copy(isLoading = false)
                    }
                }
            }
        },
        onOffersClick = { offers = it },
    ) }
}
