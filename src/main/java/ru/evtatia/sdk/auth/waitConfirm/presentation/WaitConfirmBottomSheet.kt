/*
 * Shows a modal Material 3 bottom sheet that asks the user to wait, with the phone or e-mail being
 * confirmed inserted into its text. The caller owns both the SheetState and the dismiss callback.
 * Swiping or tapping outside the sheet and pressing its button all call the same onDismissRequest,
 * so the caller decides in one place how the sheet goes away.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.evtatia.sdk.auth.R
import theme.AppTheme

/** What the wait sheet is about: the phone or e-mail being confirmed. */
data class WaitConfirmData(val target: String)

/** Tells the user to wait (for a code, or before asking for another one). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WaitConfirmBottomSheet(presentation: WaitConfirmData, sheetState: SheetState, onDismissRequest: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismissRequest, sheetState = sheetState) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.auth_wait_confirm_title), style = AppTheme.typography.title)
            // The target is a format argument of auth_wait_confirm_text.
            Text(stringResource(R.string.auth_wait_confirm_text, presentation.target), style = AppTheme.typography.body)
            // The button does not hide the sheet itself. It relies on onDismissRequest to hide the
            // sheet or drop it.
            TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.auth_notice_understand)) }
        }
    }
}
