/*
 * Renders the confirmation-help screen for a back-stack entry. The session type comes from the
 * typed Route.ConfirmationHelp arguments and the help action's visibility from Config, while up
 * navigation pops this entry off the shared NavHostController.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import ru.evtatia.sdk.two_fa.confirmationHelp.presentation.ui.ConfirmationHelpScreen

internal class ConfirmationHelpNavDestination(
    private val config: Config,
    private val navController: NavHostController
) {
    @Composable
    fun AnimatedContentScope.renderContent(backStackEntry: NavBackStackEntry) {
        val route = backStackEntry.toRoute<Route.ConfirmationHelp>()
        ConfirmationHelpScreen(
            sessionType = route.sessionType,
            confirmationHelpActionVisible = config.confirmationHelpActionVisible,
            onUpNavigation = { navigateBack(navController) }
        )
    }

    private companion object {
        fun navigateBack(navController: NavHostController) {
            // Pops only the top entry, returning to whichever screen navigated here.
            navController.popBackStack()
        }
    }
}
