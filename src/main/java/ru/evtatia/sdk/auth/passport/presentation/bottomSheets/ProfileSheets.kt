/*
 * Draws the profile's simple bottom sheets from three small data holders. Every sheet goes through
 * ProfileSheet, which puts the content in a padded ModalBottomSheet and calls hide on dismissal.
 * The caller owns the SheetState and decides when a sheet is composed. The technical-support entry
 * point only forwards to TechnicalSupportBottomSheet with the same sheet state and hide callback.
 */
package ru.evtatia.sdk.auth.passport.presentation.bottomSheets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import buttons.PrimaryButton
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import theme.AppTheme

/** A message with one action that closes it. */
data class MessageSheet(val title: String, val action: String)

/** A title over a description. */
data class InfoSheet(val title: String, val description: String)

/** One line of information. */
data class InputSheet(val info: String)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ProfileSheet(state: SheetState, hide: () -> Unit, content: @Composable () -> Unit) {
    /**
     * Dismissing by swipe or by tapping the scrim calls hide. This is the same callback the
     * message sheet's button uses.
     */
    ModalBottomSheet(onDismissRequest = hide, sheetState = state) {
        Column(Modifier.padding(16.dp)) { content() }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessageSheetContent(sheet: MessageSheet, modalBottomSheetState: SheetState, hide: () -> Unit) =
    ProfileSheet(modalBottomSheetState, hide) {
        Text(sheet.title, style = AppTheme.typography.title)
        // The action button only closes the sheet; the action text is just its label.
        PrimaryButton(sheet.action, onClick = hide)
    }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoSheetContent(sheet: InfoSheet, modalBottomSheetState: SheetState, hide: () -> Unit) =
    ProfileSheet(modalBottomSheetState, hide) {
        Text(sheet.title, style = AppTheme.typography.title)
        Text(sheet.description, style = AppTheme.typography.body)
    }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InputSheetContent(sheet: InputSheet, modalBottomSheetState: SheetState, hide: () -> Unit) =
    ProfileSheet(modalBottomSheetState, hide) { Text(sheet.info, style = AppTheme.typography.body) }

/** The technical-support sheet as the profile calls it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TechnicalSupportSheetContent(
    data: TechnicalSupportSheet,
    modalBottomSheetState: SheetState,
    notice: Channel<Notice>,
    hide: () -> Unit,
) = TechnicalSupportBottomSheet(data, modalBottomSheetState, notice, hide)
