package theme

import androidx.compose.ui.graphics.Color
import components.ButtonColors
import components.IconColors

/** A theme's colours as app/parcel carries them: shades, palette and the colour set (48 in all). */
data class ThemeBundle(val shades: ShadeColors, val palette: PaletteColors, val colors: ThemeColors)

/** The light and the dark theme. */
data class SchemePair(val first: ThemeBundle, val second: ThemeBundle)

/** Five colour and on-colour pairs, ending with error. */
data class ShadeColors(
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val onSecondary: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val error: Color,
    val onError: Color
)

/** The primary, secondary and tertiary quartets, then the background and surface pairs. */
data class PaletteColors(
    val primary: Color,
    val onPrimary: Color,
    val primaryContainer: Color,
    val onPrimaryContainer: Color,
    val secondary: Color,
    val onSecondary: Color,
    val secondaryContainer: Color,
    val onSecondaryContainer: Color,
    val tertiary: Color,
    val onTertiary: Color,
    val tertiaryContainer: Color,
    val onTertiaryContainer: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color
)

/** Seven top-level colours, then the button and icon colours. */
data class ThemeColors(
    val background: Color,
    val surface: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val accent: Color,
    val border: Color,
    val divider: Color,
    val buttons: ButtonColors,
    val icons: IconColors
)
