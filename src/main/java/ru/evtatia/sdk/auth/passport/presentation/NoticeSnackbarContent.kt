/*
 * Composable content for a snackbar slot: each time it composes, it draws
 * NoticeViews.NoticeSnackbarHost from the snackbar state and notice service held since
 * construction, so notices keep going through one service.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews

internal class NoticeSnackbarContent(private val snackbarState: SnackbarHostState,
                                     private val noticeService: NoticeService) {
    @Composable
    operator fun invoke(it: SnackbarHostState) {
        NoticeViews.NoticeSnackbarHost(
            snackbarState,
            noticeService
        )
    }
}
