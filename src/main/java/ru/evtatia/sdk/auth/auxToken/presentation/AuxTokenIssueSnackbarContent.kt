/*
 * Shows the NoticeService's notices in a snackbar host.
 */
package ru.evtatia.sdk.auth.auxToken.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews

internal class AuxTokenIssueSnackbarContent(
    val snackbarHostState: SnackbarHostState,
    val noticeService: NoticeService
) {
    /**
     * The host drawn is the one passed to the constructor; the snackbarHostState argument is not
     * read.
     */
    @Composable
    operator fun invoke(snackbarHostState: SnackbarHostState) {
        NoticeViews(
            snackbarHostState = this.snackbarHostState,
            noticeService = noticeService
        )
    }
}
