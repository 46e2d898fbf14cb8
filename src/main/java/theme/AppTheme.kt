package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Colours, text styles and indents of the SDK screens. */
object AppTheme {
    val colors = Colors
    val typography = Typography
    val indents = Indents

    object Colors {
        val uiContent = UiContent(background = Color(0xFFFFFFFF))
        val textSecondary = ColorToken(Color(0xFF5F6368))
    }

    class UiContent(val background: Color)

    class ColorToken(val color: Color)

    object Typography {
        val headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Medium, color = Color(0xFF1F1F1F))
        val bodyMedium = TextStyle(fontSize = 14.sp)
    }

    object Indents {
        val m = 8.dp
        val l = 16.dp
        val xxLarge = 32.dp
    }
}
