package ru.evtatia.sdk.guiCompose.views.notice

import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Shows notices one after another in a snackbar host; a notice's action runs its onClick.
 */
class NoticeService(private val hostState: SnackbarHostState, private val scope: CoroutineScope) {

    private var current: Notice? = null
    /** One notice at a time, so that [current] is the one on screen, not the last one queued. */
    private val queue = Mutex()

    fun show(notice: Notice) {
        scope.launch {
            val result = queue.withLock {
                current = notice
                hostState.showSnackbar(notice.textAny, notice.actionText)
            }
            if (result == SnackbarResult.ActionPerformed) notice.onClickAny?.invoke()
        }
    }

    /** The snackbar of the notice being shown, coloured by its type. */
    @Composable
    fun SnackbarView(data: SnackbarData) {
        val background = when (current?.typeAny) {
            Notice.Type.SUCCESS -> Color(0xFF1E7B34)
            Notice.Type.ALERT -> Color(0xFFB3261E)
            else -> Color(0xFF303030)
        }
        Snackbar(
            backgroundColor = background,
            contentColor = Color.White,
            action = data.actionLabel?.let { label ->
                { TextButton(onClick = { data.performAction() }) { Text(label, color = Color.White) } }
            }
        ) { Text(data.message) }
    }
}

@Composable
fun rememberNoticeService(hostState: SnackbarHostState): NoticeService {
    val scope = rememberCoroutineScope()
    return remember(hostState, scope) { NoticeService(hostState, scope) }
}

/** The snackbar host that shows the notices of [noticeService]. */
@Composable
fun NoticeViews(snackbarHostState: SnackbarHostState, noticeService: NoticeService) {
    SnackbarHost(hostState = snackbarHostState) { noticeService.SnackbarView(it) }
}
