package ru.evtatia.sdk.auth.phone.enter.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.RuntimeViewModel

/** Sends the number again once the captcha page has let the user through. */
class PhoneEnterCallback(
    private val viewModel: RuntimeViewModel<*, PhoneEnterEvent, *>,
    private val route: AuthRoute.PhoneEnter,
) {
    fun onCaptchaPassed(phone: String) = viewModel.handleAction(
        PhoneEnterEvent.ContinueRequested(route.processId, phone, route.expireAt?.value, route.processType)
    )
}

/** The screens outside auth that phone entry opens. */
object Modals {
    fun showCaptcha(context: Context, captchaUrl: String, callback: PhoneEnterCallback) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(captchaUrl)))

    /** The two-factor screens, whose result comes back to [launcher]. */
    fun openSecondFactor(launcher: ActivityResultLauncher<Intent>, source: String, processId: String?, token: String?) =
        launcher.launch(Intent("ru.evtatia.sdk.two_fa.START").putExtra("source", source))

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
