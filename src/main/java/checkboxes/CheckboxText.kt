package checkboxes

import androidx.compose.foundation.layout.Row
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/** A checkbox with its text; a click on it calls [onCheckedChange], which keeps the state. */
@Composable
fun CheckboxText(
    text: String,
    modifier: Modifier = Modifier,
    checked: Boolean,
    isEnabled: Boolean = true,
    textStyle: TextStyle = TextStyle.Default,
    onCheckedChange: () -> Unit,
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = { onCheckedChange() }, enabled = isEnabled)
        Text(text, style = textStyle)
    }
}
