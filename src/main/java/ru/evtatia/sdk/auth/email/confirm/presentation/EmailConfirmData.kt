/*
 * Holds the e-mail code screen's data and turns the logic's effects into navigation, result data
 * and screen flags. Confirmed writes the token into the shared result before closing. Back and
 * wait-confirm only set Compose states that the screen reacts to.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import android.content.Context
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.channels.Channel
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.email.confirm.EmailConfirmEffect
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmData
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/** The e-mail code screen's data; help is offered on it. */
data class EmailConfirmData(
    val secret: String,
    val email: String,
    val nextResendFrom: OffsetDateTime,
    val isLoading: Boolean,
    val showConfirmationCode: Boolean,
    val canRestoreAccess: Boolean,
    val resendErrorText: String?,
) : EmailConfirmState.ShowHelp {
    val code get() = secret
    /**
     * A missing resend error becomes empty text.
     */
    val error get() = resendErrorText.orEmpty()
    val resendTimer get() = nextResendFrom
    /**
     * E.g. a shown code with secret "12" enables confirm; an empty secret or a hidden code
     * disables it.
     */
    val isConfirmEnabled get() = showConfirmationCode && secret.isNotEmpty()

    /**
     * The data is its own help payload.
     */
    override fun getData() = this
}

/** Shown until the first state arrives. */
val EmailConfirmInitialData = EmailConfirmData("", "", OffsetDateTime.now(), true, false, false, null)

/** A text action of a top bar. */
@Composable
fun ToolbarTextButton(modifier: Modifier, title: String, onClick: () -> Unit) =
    TextButton(onClick = onClick, modifier = modifier) { Text(title) }

/** Carries out what the e-mail code logic asks of the screen. */
internal suspend fun handleEmailConfirmEffect(
    effect: EmailConfirmEffect,
    noticeChannel: Channel<Notice>,
    resourceMapper: AuthUtils,
    resultData: ResultData,
    navigationActions: AuthRouter,
    route: AuthRoute.EmailConfirm,
    showHelp: () -> Unit,
    waitConfirmState: MutableState<WaitConfirmData?>,
    sheetOpen: MutableState<Boolean>,
) {
    when (effect) {
        is EmailConfirmEffect.Confirmed -> {
            // Stored before close, so the token is in the result when the flow ends.
            resultData.accessToken = effect.accessToken
            navigationActions.close()
        }
        EmailConfirmEffect.ShowHelp -> showHelp()
        // Only sets the flag; this handler never clears it.
        EmailConfirmEffect.ShowCancelProcess -> sheetOpen.value = true
        // The wait screen gets the e-mail from the route.
        EmailConfirmEffect.ShowWaitConfirm -> waitConfirmState.value = WaitConfirmData(route.email)
        EmailConfirmEffect.ChangeEmail -> navigationActions.goBack()
        // Closes without writing a token, unlike Confirmed.
        EmailConfirmEffect.Cancelled -> navigationActions.close()
    }
}

/** A failed call: the general error notice. */
internal suspend fun sendFailureNotice(failure: Throwable, noticeChannel: Channel<Notice>, context: Context) =
    noticeChannel.send(Notice.alert(context.getString(R.string.auth_default_error)))
