/*
 * Shows a notice by passing the injected NoticeService to the notice's own suspending show call.
 */
package ru.evtatia.sdk.auth.passport.presentation

import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService

internal class NoticeShowHandler(
    private val noticeService: NoticeService
) {
    suspend operator fun invoke(notice: Notice) {
        notice.show(noticeService)
    }
}
