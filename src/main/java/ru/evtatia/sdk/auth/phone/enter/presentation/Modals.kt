package ru.evtatia.sdk.auth.phone.enter.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.two_fa.Config

/** Sends the number again once the user is back from the captcha page. */
class PhoneEnterCallback(
    private val viewModel: RuntimeViewModel<*, PhoneEnterEvent, *>,
    private val route: AuthRoute.PhoneEnter,
) {
    fun onCaptchaPassed(phone: String) = viewModel.handleAction(
        PhoneEnterEvent.ContinueRequested(route.processId, phone, route.expireAt?.value, route.processType)
    )

    /** The number in the field, as the screen's state holds it. */
    val phone: String get() = (viewModel.states.value as PhoneEnterState.Editing).state.phone
}

/** The screens outside auth that phone entry opens. */
object Modals {
    /**
     * Opens the captcha page in the browser, which gives back no result: once the user returns, [callback] sends the
     * number again, and the server tells whether the captcha was passed.
     */
    fun showCaptcha(context: Context, captchaUrl: String, callback: PhoneEnterCallback) {
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = (context as ComponentActivity).activityResultRegistry.register("captcha", ActivityResultContracts.StartActivityForResult()) {
            launcher.unregister()
            callback.onCaptchaPassed(callback.phone)
        }
        launcher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(captchaUrl)))
    }

    /** The two-factor screens, whose result comes back to [launcher]. */
    fun openSecondFactor(launcher: ActivityResultLauncher<Intent>, source: String, processId: String, token: String, baseUrl: String) =
        launcher.launch(Intent("ru.evtatia.sdk.two_fa.START").putExtra("source", source).putExtra("config", Config(processId, baseUrl, token)))

    fun openSpayVerification(
        launcher: ActivityResultLauncher<Intent>,
        phoneNumber: String,
        maskedPhoneNumber: String,
        authContextId: String,
        isRegistration: Boolean,
    ) = launcher.launch(
        Intent("ru.evtatia.sdk.spay.VERIFY")
            .putExtra("phone", phoneNumber)
            .putExtra("maskedPhone", maskedPhoneNumber)
            .putExtra("authContextId", authContextId)
            .putExtra("isRegistration", isRegistration)
    )
}
