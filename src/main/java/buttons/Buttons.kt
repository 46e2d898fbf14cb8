/*
 * Two buttons for the screens. PrimaryButton is for the main action; its loading state both
 * disables it and swaps its label for a spinner. LinkButton is a text button drawn in the theme's
 * tint colour.
 */
package buttons

import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTheme

/** The screen's main action; a spinner stands for its text while [isLoading]. */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
) {
    // A loading button stays disabled even when isEnabled is true, so a second click can't start
    // the action again.
    Button(onClick = onClick, modifier = modifier, enabled = isEnabled && !isLoading) {
        if (isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text(text)
    }
}

/** A text-only action. */
@Composable
fun LinkButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) { Text(text, color = AppTheme.colors.theme.tint) }
}
