/*
 * Shows how to reach support in a modal sheet and lets the user copy the support address. A tap
 * writes the address string to the system clipboard, then sends a success notice into the channel
 * the caller observes. The clipboard, context and coroutine scope are read from composition before
 * the sheet is drawn, because the click handler runs outside composition.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import theme.AppTheme

/** The technical-support sheet, under [title]. */
data class TechnicalSupportSheet(val title: String)

/** How to reach support; copying the address confirms with a notice. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TechnicalSupportBottomSheet(
    sheet: TechnicalSupportSheet,
    modalSheetState: SheetState,
    notices: Channel<Notice>,
    onCloseClicked: () -> Unit,
) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    /**
     * channel.send suspends, so the click handler needs a scope to launch into. A remembered scope
     * is cancelled when this composable leaves composition.
     */
    val scope = rememberCoroutineScope()
    ModalBottomSheet(onDismissRequest = onCloseClicked, sheetState = modalSheetState) {
        Column(Modifier.padding(16.dp)) {
            Text(sheet.title, style = AppTheme.typography.title)
            Text(stringResource(R.string.auth_support_text), style = AppTheme.typography.body)
            // The clipboard write happens first, and the notice is sent only after it. The strings
            // are read through context.getString because stringResource can only be called from
            // composable code, not from inside onClick.
            TextButton(onClick = {
                clipboard.setText(AnnotatedString(context.getString(R.string.auth_support_address)))
                scope.launch { notices.send(Notice.success(context.getString(R.string.auth_support_copied))) }
            }) { Text(stringResource(R.string.auth_support_copy)) }
        }
    }
}
