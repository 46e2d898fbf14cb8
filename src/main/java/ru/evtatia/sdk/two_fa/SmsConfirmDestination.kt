/*
 * Adapts the SMS code confirmation screen to a navigation destination. The constructor holds the
 * screen's dependencies, and render passes them on, wraps the caller's close and success
 * callbacks, and sends help taps to the help route on the shared controller.
 */
package ru.evtatia.sdk.two_fa

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.evtatia.sdk.two_fa.analytics.AnalyticsLogger
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmAnalytics
import ru.evtatia.sdk.two_fa.smsConfirm.impl.SmsConfirmInteractor
import ru.evtatia.sdk.two_fa.smsConfirm.presentation.ui.SmsConfirmScreen
import ru.evtatia.sdk.two_fa.utils.ResourceMapper

internal class SmsConfirmDestination(

    private val config: Config,
    private val smsConfirmInteractor: SmsConfirmInteractor,
    private val resourceMapper: ResourceMapper,
    private val logger: AnalyticsLogger?,
    private val onConfirmClosed: () -> Unit,
    private val onConfirmSuccess: () -> Unit,
    private val controller: NavHostController
) {

    /**
     * SMS analytics exist only when a logger was given; otherwise the screen receives null. The
     * session type the help callback reports is carried into Route.ConfirmationHelp as that
     * route's argument.
     */
    @Composable
    fun AnimatedContentScope.render(entry: NavBackStackEntry) {
        SmsConfirmScreen(
            config = config,
            smsConfirmInteractor = smsConfirmInteractor,
            resourceMapper = resourceMapper,
            analytics = logger?.let { SmsConfirmAnalytics(it) },
            onConfirmClosed = { onConfirmClosed() },
            onConfirmSuccess = { onConfirmSuccess() },
            onHelpClicked = { sessionType -> controller.navigate(Route.ConfirmationHelp(sessionType)) }
        )
    }
}
