/*
 * A list row with a vertically centred icon and a text after it. The caller's modifier gets 16 dp
 * of padding on all sides, and the text keeps 16 dp from the icon.
 */
package detailview

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** A list row: an icon, then a text. */
@Composable
fun ItemVectorFadeDetailView(text: String, startImage: Painter, modifier: Modifier = Modifier) {
    Row(modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // With a null content description, accessibility services treat the icon as decorative.
        Icon(startImage, contentDescription = null)
        Text(text, Modifier.padding(start = 16.dp))
    }
}
