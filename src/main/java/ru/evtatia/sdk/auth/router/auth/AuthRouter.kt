package ru.evtatia.sdk.auth.router.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.navigation.NavHostController
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.router.AuthRoute

/** Closing and going back, as the confirm screens see the router. */
interface NavigationActions {
    fun close()
    fun back()
}

/**
 * Moves between the auth screens; going back from the first one, or closing, ends the activity
 * and hands [resultData]'s token to the caller.
 */
class AuthRouter(
    private val activity: Activity,
    private val navController: NavHostController,
    private val resultData: ResultData,
    private val supportUrl: String,
) : NavigationActions {

    fun navigate(route: AuthRoute) = navController.navigate(route)

    fun goBack() {
        if (!navController.popBackStack()) activity.finish()
    }

    override fun back() = goBack()

    override fun close() {
        val token = resultData.accessToken
        if (token != null) activity.setResult(Activity.RESULT_OK, Intent().putExtra(ACCESS_TOKEN, token))
        activity.finish()
    }

    fun showSupportScreen() = activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl)))

    companion object {
        const val ACCESS_TOKEN = "accessToken"
    }
}
