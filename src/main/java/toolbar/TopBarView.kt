package toolbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import ui.topBar

/** Top bar with a back button, a title and the screen's actions: the screens' [topBar]. */
@Composable
fun TopBarView(title: String, onBack: () -> Unit, actions: @Composable RowScope.() -> Unit = {}) =
    topBar(title = title, actions = actions, onNavigationClick = onBack)
