/*
 * Hosts the entry-point screen and, when it completes, routes to the next confirmation screen.
 * Session types reported by the screen are filtered to the supported ones and appended to a
 * mutable queue held by this destination. The head of the queue picks the route, and for a phone
 * call the following entry becomes its fallback. Each navigation clears the whole back stack.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import ru.evtatia.sdk.two_fa.domain.SUPPORTED_SESSION_TYPES
import ru.evtatia.sdk.two_fa.domain.SessionType
import ru.evtatia.sdk.two_fa.entryPoint.impl.EntryPointInteractor
import ru.evtatia.sdk.two_fa.entryPoint.presentation.ui.EntryPointScreen
import ru.evtatia.sdk.two_fa.utils.ResourceMapper

internal class EntryPointNavDestination(
    private val config: Config,
    private val entryPointInteractor: EntryPointInteractor,
    private val resourceMapper: ResourceMapper,
    private val sessionTypes: MutableList<SessionType>,
    private val navController: NavHostController,
    private val onComplete: () -> Unit,
    private val onCancel: () -> Unit,
) {
    @Composable
    fun AnimatedContentScope.renderContent(it: NavBackStackEntry) {
        EntryPointScreen(
            config = config,
            interactor = entryPointInteractor,
            resourceMapper = resourceMapper,
            onComplete = {
                navigateToNextSession(sessionTypes, navController, onComplete, onCancel, it)
            },
            onCancel = onCancel
        )
    }

    private companion object {
        /**
         * Worked case: with an empty queue and newSessionTypes [PHONE_CALL, SMS], both supported,
         * next is PHONE_CALL, fallback is SMS, and the route is PhoneCall(SMS). With [EMAIL] only,
         * next is EMAIL and fallback is UNKNOWN_ENUM. Items already queued come before the new
         * ones.
         */
        fun navigateToNextSession(
            sessionTypes: MutableList<SessionType>,
            navController: NavHostController,
            onComplete: () -> Unit,
            onCancel: () -> Unit,
            newSessionTypes: List<SessionType>
        ) {
            if (newSessionTypes.isNotEmpty()) {
                sessionTypes.addAll(newSessionTypes.filter { it in SUPPORTED_SESSION_TYPES })
                val nextSessionType =
                    if (sessionTypes.isNotEmpty()) sessionTypes.removeAt(0) else SessionType.UNKNOWN_ENUM
                // Taken from the queue even when the next type is SMS or EMAIL, and in those cases
                // it is then dropped.
                val fallbackSessionType =
                    if (sessionTypes.isNotEmpty()) sessionTypes.removeAt(0) else SessionType.UNKNOWN_ENUM

                // UNKNOWN_ENUM, which an empty queue produces when no offered type is supported,
                // closes the flow.
                when (nextSessionType) {
                    SessionType.SMS -> navController.navigate(Route.SmsConfirm) { popUpToGraph(navController) }
                    SessionType.EMAIL -> navController.navigate(Route.EmailConfirm) { popUpToGraph(navController) }
                    SessionType.PHONE_CALL -> navController.navigate(Route.PhoneCall(fallbackSessionType)) { popUpToGraph(navController) }
                    else -> onCancel()
                }
            } else {
                // An empty list from the screen finishes the flow without looking at the queue.
                onComplete()
            }
        }

        fun NavOptionsBuilder.popUpToGraph(navController: NavHostController) {
            // Popping the graph itself inclusively empties the back stack, so the entry-point
            // screen cannot be reached again with back.
            popUpTo(navController.graph.id) {
                inclusive = true
            }
        }
    }
}
