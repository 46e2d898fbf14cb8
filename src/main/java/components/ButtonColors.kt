package components

import androidx.compose.ui.graphics.Color

/** A button's colours in its normal, pressed and disabled states. */
data class ButtonColors(
    val container: Color,
    val content: Color,
    val border: Color,
    val pressedContainer: Color,
    val pressedContent: Color,
    val disabledContainer: Color,
    val disabledContent: Color
)

/** The icon colours of a theme. */
data class IconColors(
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
    val accent: Color,
    val selected: Color,
    val unselected: Color,
    val disabled: Color,
    val inverse: Color
)
