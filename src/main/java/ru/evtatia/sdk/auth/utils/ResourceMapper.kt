package ru.evtatia.sdk.auth.utils

import android.content.Context
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Failure

/** Texts of failures, as the e-mail screens name the mapper. */
interface AuthUtils {
    fun map(failure: Failure): String
}

/** Texts of the auth screens that depend on a failure, a process or a status. */
class ResourceMapper(private val context: Context) : AuthUtils {

    override fun map(failure: Failure): String = context.getString(
        when (failure.code) {
            "invalid_phone" -> R.string.auth_error_invalid_phone
            "invalid_email" -> R.string.auth_error_invalid_email
            "wrong_code" -> R.string.auth_error_wrong_code
            "code_expired" -> R.string.auth_error_code_expired
            "too_many_sends" -> R.string.auth_error_too_many_sends
            "weak_password" -> R.string.auth_error_weak_password
            "invalid_login" -> R.string.auth_error_invalid_login
            else -> R.string.auth_default_error
        }
    )

    fun processTitle(processType: ProcessType): String = context.getString(
        if (processType == ProcessType.PASSWORD_RECOVERY) R.string.auth_process_password_recovery
        else R.string.auth_process_authorization
    )

    fun codeSentText(phone: String): String = context.getString(R.string.auth_code_sent, phone)

    fun getPhoneIdentificationNoticeText(status: String): String =
        context.getString(R.string.auth_phone_identification_notice, status)
}

/** Whether the soft keyboard is shown. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun keyboardAsState(): State<Boolean> = rememberUpdatedState(WindowInsets.isImeVisible)
