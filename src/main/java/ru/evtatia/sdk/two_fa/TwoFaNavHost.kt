/*
 * Builds the two-factor navigation graph. One remembered controller starts at the entry point and
 * moves between the SMS, email, phone call and help screens. Each screen is wrapped in a
 * destination object that receives the config, the resource mapper and its own interactor. The
 * entry point and phone call destinations both get the same mutable list of session types and the
 * controller. The outer success and close callbacks go straight through to the entry point and to
 * each confirm destination.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractor
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.utils.ResourceMapper

@Composable
internal fun TwoFaNavHost(
    entryPointInteractor: EntryPointInteractor,
    smsConfirmInteractor: SmsConfirmInteractor,
    phoneCallInteractor: PhoneCallInteractor,
    emailConfirmInteractor: EmailConfirmInteractor,
    config: Config,
    resourceMapper: ResourceMapper,
    logger: AnalyticsLogger?,
    onConfirmSuccess: () -> Unit,
    onConfirmClosed: () -> Unit,
) {
    val controller = rememberNavController()
    // Shared between the entry point and phone call destinations
    val sessionTypes = remember { mutableListOf<SessionType>() }

    // With the host defaults, a pushed screen appears without animation while the outgoing one
    // slides off to the left. On back, the revealed screen slides in from the left. Each slide
    // lasts 250 ms. For example, in a 1080 px wide host, negatedExitOffset gives a target offset
    // of -1080.
    NavHost(
        navController = controller,
        startDestination = Route.EntryPoint,
        enterTransition = { EnterTransition.None },
        exitTransition = { slideOutHorizontally(tween(250), ::negatedExitOffset) },
        popEnterTransition = { slideInHorizontally(tween(250), ::negatedEnterOffset) },
    ) {
        composable<Route.EntryPoint> { entry ->
            with(
                EntryPointNavDestination(
                    config,
                    entryPointInteractor,
                    resourceMapper,
                    sessionTypes, controller,
                    onConfirmSuccess,
                    onConfirmClosed
                )
            ) { renderContent(entry) }
        }

        // Arguments are positional and both callbacks are () -> Unit, so their order must follow
        // each constructor; swapping success and closed would still compile. with() makes the
        // destination the dispatch receiver, while the composable lambda's AnimatedContentScope is
        // the extension receiver that render needs.
        composable<Route.SmsConfirm> { entry ->
            with(
                SmsConfirmDestination(
                    config,
                    smsConfirmInteractor,
                    resourceMapper,
                    logger,
                    onConfirmClosed,
                    onConfirmSuccess,
                    controller
                )
            ) { render(entry) }
        }

        composable<Route.EmailConfirm> { entry ->
            with(
                EmailConfirmDestination(
                    logger,
                    config,
                    emailConfirmInteractor,
                    resourceMapper,
                    controller,
                    onConfirmClosed,
                    onConfirmSuccess
                )
            ) { render(entry) }
        }

        composable<Route.PhoneCall> { entry ->
            with(
                PhoneCallNavDestination(
                    config,
                    phoneCallInteractor,
                    resourceMapper,
                    logger,
                    onConfirmClosed,
                    onConfirmSuccess,
                    sessionTypes,
                    controller
                )
            ) { renderContent(entry) }
        }

        // Used for both enter and popEnter of the help route, so the help screen slides in from
        // the right whether it is pushed or returned to. identityOffset starts it one full width
        // to the right.
        val slideInTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
            slideInHorizontally(tween(250), ::identityOffset)
        }

        // Overrides the host transitions for this route only; when popped, the help screen slides
        // back out to the right. Only config and controller are passed, so this destination gets
        // no interactor, logger or callbacks.
        composable<Route.ConfirmationHelp>(
            enterTransition = slideInTransition,
            popEnterTransition = slideInTransition,
            popExitTransition = { slideOutHorizontally(tween(250), ::identityExitOffset) },
        ) { entry ->
            with(ConfirmationHelpNavDestination(config, controller)) { renderContent(entry) }
        }
    }
}

/**
 * Offset functions receive the full width of the content: the identity variants place it past the
 * right edge and the negated ones past the left.
 */
private fun identityOffset(x: Int): Int = x

private fun identityExitOffset(x: Int): Int = x

private fun negatedEnterOffset(x: Int): Int = -x

private fun negatedExitOffset(x: Int): Int = -x
