/*
 * Fixed light design tokens for Compose screens, read through AppTheme's fields: colours, spacing
 * and text styles. Several names share one value; spacingM and spaceM are both 16 dp, and
 * headlineSmall is title itself.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A colour as the screens read it: `.value` in some files, `.color` in others. */
class ThemeColor(val value: Color) {
    /**
     * A getter that returns the same Color as value, not a second stored field.
     */
    val color: Color get() = value
}

/** The design system's light palette, spacing and text styles. */
object AppTheme {
    val colors = Colors
    val dimens = Dimens
    val indents = Indents
    val typography = Typography

    object Colors {
        val bg = Bg
        val text = Text
        /**
         * The same ThemeColor object as Text.secondary.
         */
        val textSecondary = Text.secondary
        val uiContent = UiContent
        val theme = Theme

        object Bg { val primary = ThemeColor(Color(0xFFFFFFFF)) }
        object Text {
            val primary = ThemeColor(Color(0xFF1A1A1A))
            val secondary = ThemeColor(Color(0xFF6B6B6B))
        }
        /**
         * A bare Color, unlike Bg and Text, so callers use it without .value.
         */
        object UiContent { val background = Color(0xFFFFFFFF) }
        object Theme { val tint = Color(0xFF1565C0) }
    }

    object Dimens {
        val zero = 0.dp
        val spaceXS = 4.dp
        val spaceM = 16.dp
        val spaceL = 24.dp
        val spacingS = 8.dp
        val spacingM = 16.dp
        val spacingL = 24.dp
    }

    object Indents {
        val m = 12.dp
        val l = 16.dp
        val xxLarge = 32.dp
    }

    object Typography {
        val title = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
        /**
         * The aliases refer to the same TextStyle objects, so they always match title and body.
         */
        val headlineSmall = title
        val body = TextStyle(fontSize = 16.sp)
        val bodyMedium = body
        val button = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium)
        val caption = TextStyle(fontSize = 13.sp)
        val caption1 = caption
        val caption2 = TextStyle(fontSize = 12.sp)
    }
}
