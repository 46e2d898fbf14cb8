/*
 * Shows the phone-call confirmation screen and handles switching to another confirmation method.
 * The fallback session type stored in the Route.PhoneCall arguments goes to the screen. A mutable
 * list of session options held by this destination supplies the fallback for any further
 * phone-call route. Help opens the confirmation-help destination on top of this one, while back
 * and success are delegated to the callbacks given at construction.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.toRoute
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallAnalytics
import ru.evtatia.sdk.two_fa.phoneCall.impl.PhoneCallInteractor
import ru.evtatia.sdk.two_fa.phoneCall.presentation.PhoneCallScreen
import ru.evtatia.sdk.two_fa.utils.ResourceMapper

internal class PhoneCallNavDestination(
    private val config: Config,
    private val phoneCallInteractor: PhoneCallInteractor,
    private val resourceMapper: ResourceMapper,
    private val analyticsLogger: AnalyticsLogger?,
    private val onBackClick: () -> Unit,
    private val onConfirmSuccess: () -> Unit,
    private val sessionOptions: MutableList<SessionType>,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.renderContent(backStackEntry: NavBackStackEntry) {
        val route = backStackEntry.toRoute<Route.PhoneCall>()
        PhoneCallScreen(
            config = config,
            interactor = phoneCallInteractor,
            resourceMapper = resourceMapper,
            sessionOptions = route.nextSessionType,
            analytics = analyticsLogger?.let { PhoneCallAnalytics(it) },
            onBackClick = { onBackClick() },
            onHelpClick = { navController.navigate(Route.ConfirmationHelp(SessionType.PHONE_CALL)) },
            onConfirmSuccess = { onConfirmSuccess() },
            onProceed = { navigateToSessionType(navController, sessionOptions, it) }
        )
    }

    companion object {
        private fun navigateToSessionType(
            navController: NavHostController,
            sessionOptions: MutableList<SessionType>,
            sessionType: SessionType?
        ) {
            // The head is removed on every call, whatever sessionType is. With options [EMAIL],
            // proceeding to PHONE_CALL navigates to PhoneCall(EMAIL), and proceeding to SMS also
            // empties the list.
            val nextSessionType = if (sessionOptions.isNotEmpty()) {
                sessionOptions.removeAt(0)
            } else SessionType.UNKNOWN_ENUM

            // A null or UNKNOWN_ENUM sessionType throws IllegalArgumentException instead of
            // navigating.
            when (sessionType) {
                SessionType.SMS -> navController.navigate(Route.SmsConfirm) { popUpToGraph(navController) }
                SessionType.EMAIL -> navController.navigate(Route.EmailConfirm) { popUpToGraph(navController) }
                SessionType.PHONE_CALL -> navController.navigate(Route.PhoneCall(nextSessionType)) { popUpToGraph(navController) }
                else -> throw IllegalArgumentException("this SessionType not supported")
            }
        }

        private fun NavOptionsBuilder.popUpToGraph(navController: NavHostController) {
            popUpTo(navController.graph.id) {
                inclusive = true
            }
        }
    }
}
