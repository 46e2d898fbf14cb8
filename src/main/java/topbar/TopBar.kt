package topbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import ui.topBar

/** A titled top bar with a back button and actions on its right. */
@Composable
fun TopBar(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) =
    topBar(title = title, actions = actions, onNavigationClick = onBack)
