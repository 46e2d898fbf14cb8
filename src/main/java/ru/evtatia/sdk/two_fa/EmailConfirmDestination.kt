/*
 * Puts the email confirmation screen into the two-factor navigation graph. The constructor holds
 * what the screen needs. render hands those values to the screen, forwards its close and success
 * events to the caller's callbacks, and turns help taps into navigation on the controller that
 * hosts this destination.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmAnalytics
import ru.evtatia.sdk.two_fa.emailConfirm.impl.EmailConfirmInteractor
import ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui.EmailConfirmScreen
import ru.evtatia.sdk.two_fa.utils.ResourceMapper

internal class EmailConfirmDestination(
    private val logger: AnalyticsLogger?,
    private val config: Config,
    private val emailConfirmInteractor: EmailConfirmInteractor,
    private val resourceMapper: ResourceMapper,
    private val controller: NavHostController,
    private val onConfirmClosed: () -> Unit,
    private val onConfirmSuccess: () -> Unit,
) {
    
    /**
     * Analytics are built only when a logger was supplied; with a null logger the screen gets null
     * analytics. A help tap pushes a ConfirmationHelp route that carries the session type the
     * screen reports.
     */
    @Composable
    fun AnimatedContentScope.render(entry: NavBackStackEntry) =
        EmailConfirmScreen(
            config = config,
            emailConfirmInteractor = emailConfirmInteractor,
            resourceMapper = resourceMapper,
            analytics = logger?.let { EmailConfirmAnalytics(it) },
            onHelpClicked = { sessionType -> controller.navigate(Route.ConfirmationHelp(sessionType)) },
            onConfirmClosed = { onConfirmClosed() },
            onConfirmSuccess = { onConfirmSuccess() }
        )
}
