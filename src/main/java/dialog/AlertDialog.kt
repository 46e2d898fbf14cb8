package dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppTheme

/**
 * The design system's alert: an optional title, a message, a positive button and a neutral one
 * that dismisses. [positiveFirst] puts the positive button on the left; [isNeutralCentered]
 * centres the buttons.
 */
@Composable
fun AlertDialog(
    title: String? = null,
    message: String,
    positiveText: String,
    neutralText: String,
    isNeutralCentered: Boolean = false,
    positiveFirst: Boolean = false,
    onPositiveClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    androidx.compose.material.AlertDialog(
        onDismissRequest = onDismissRequest,
        title = title?.let { { Text(it, style = AppTheme.typography.title) } },
        text = { Text(message, style = AppTheme.typography.body) },
        buttons = {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = if (isNeutralCentered) Arrangement.Center else Arrangement.End,
            ) {
                val positive = @Composable { TextButton(onClick = onPositiveClick) { Text(positiveText) } }
                val neutral = @Composable { TextButton(onClick = onDismissRequest) { Text(neutralText) } }
                if (positiveFirst) { positive(); neutral() } else { neutral(); positive() }
            }
        },
    )
}
