package ru.evtatia.sdk.auth.utils

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/** The address that an outside sign-in returns the user to: the app's own scheme. */
object ReturnUrlProvider {
    fun provide(context: Context): String = "${context.packageName}://auth/sberid"
}

fun sberReturnUrl(context: Context): String? = ReturnUrlProvider.provide(context)

/** Sends a plain alert with [text] to a screen's notices. */
object NoticeSender {
    suspend fun send(notices: Channel<Notice>, text: String) = notices.send(Notice.alert(text))
}
