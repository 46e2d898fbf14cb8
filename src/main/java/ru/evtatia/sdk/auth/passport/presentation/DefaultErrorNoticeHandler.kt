/*
 * Serves as a suspending error callback: whatever throwable it gets, null included, it sends one
 * generic localized error notice to the channel, waiting until the channel accepts it.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.content.Context
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.views.notice.Notice

internal class DefaultErrorNoticeHandler(
    private val noticeChannel: Channel<Notice>,
    private val context: Context
) : suspend (Throwable?) -> Unit {
    override suspend operator fun invoke(throwable: Throwable?) {
        noticeChannel.send(Notice.error(context.getString(R.string.auth_default_error)))
    }
}
