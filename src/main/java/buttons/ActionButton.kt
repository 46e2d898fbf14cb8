package buttons

import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The screen's main button; it takes no clicks while its action is loading. */
@Composable
fun ActionButton(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
) {
    Button(onClick = onClick, modifier = modifier, enabled = isEnabled && !isLoading) {
        Text(if (isLoading) "$text…" else text)
    }
}
