package ru.evtatia.sdk.two_fa.utils

import android.content.Context
import ru.evtatia.sdk.two_fa.R
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.exception.SessionFailure
import ru.evtatia.sdk.two_fa.exception.WrongCodeFailure

/** Texts of the flow that depend on its data; resources are read only when a text is asked for. */
internal class ResourceMapper(private val context: Context) {
    fun failureMessage(failure: Failure): String = when (failure) {
        is WrongCodeFailure -> context.getString(R.string.two_fa_error_wrong_code, failure.attemptsLeft)
        is SessionFailure -> context.getString(R.string.two_fa_error_session_expired)
        else -> context.getString(R.string.two_fa_error_technical)
    }
}
