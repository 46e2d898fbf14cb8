package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews

/**
 * Snackbar content of the email confirm screen: shows notices from [noticeService] in [snackbarHostState].
 */
class SnackbarLambda(private val snackbarHostState: SnackbarHostState, private val noticeService: NoticeService) {
    /**
     * The state argument is unused; notices go to the host state given at construction.
     */
    @Composable
    operator fun invoke(state: SnackbarHostState) {
        NoticeViews(snackbarHostState = snackbarHostState, noticeService = noticeService)
    }
}
