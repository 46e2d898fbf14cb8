@file:JvmName("TopBars")

package ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import theme.AppTheme

/**
 * The screens' top bar: a navigation button (the given icon, else a back arrow) that calls
 * [onNavigationClick], a title, optional actions; a shadow once the content is scrolled
 * ([elevated]). The Java top-bar lambdas call these forms by their compiled signatures.
 */
@Composable
@JvmName("topBar")
fun topBar(
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: Painter? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
    onNavigationClick: () -> Unit,
    subtitle: String? = null,
    backgroundColor: Color = AppTheme.colors.bg.primary.value,
    contentColor: Color = AppTheme.colors.text.primary.value,
    elevated: Boolean = false,
) {
    TopAppBar(
        title = {
            Column {
                Text(title)
                if (subtitle != null) Text(subtitle)
            }
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onNavigationClick, modifier = Modifier.testTag("TopBar.navigation")) {
                if (navigationIcon != null) Icon(navigationIcon, contentDescription = "close")
                else Icon(Icons.Filled.ArrowBack, contentDescription = "back")
            }
        },
        actions = { actions?.invoke(this) },
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = if (elevated) 4.dp else 0.dp,
    )
}

/** A bar without a title whose right side is [content]. */
@Composable
@JvmName("topBarWithContent")
fun topBarWithContent(
    modifier: Modifier = Modifier,
    navigationIcon: Painter? = null,
    title: String = "",
    onNavigationClick: () -> Unit,
    subtitle: String? = null,
    content: (@Composable RowScope.() -> Unit)? = null,
    backgroundColor: Color = AppTheme.colors.bg.primary.value,
    contentColor: Color = AppTheme.colors.text.primary.value,
    elevated: Boolean,
) = topBar(title, modifier, navigationIcon, content, onNavigationClick, subtitle, backgroundColor, contentColor, elevated)
