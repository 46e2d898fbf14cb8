package ru.evtatia.sdk.guiCompose.theme.bottomSheets

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hides the sheet with its animation, then runs [action] (which drops the sheet). */
@OptIn(ExperimentalMaterial3Api::class)
fun hideModalBottomSheet(state: SheetState, scope: CoroutineScope, action: () -> Unit) {
    scope.launch { state.hide() }.invokeOnCompletion { action() }
}
