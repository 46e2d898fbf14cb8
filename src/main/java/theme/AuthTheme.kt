/*
 * Tokens for the auth and login screens, layered on AppTheme. Typography is AppTheme's own, and
 * the primary text colour is AppTheme's, unwrapped to a bare Color.
 */
package theme

import androidx.compose.ui.unit.dp

/** The auth screens' view of the design system. */
object AuthTheme {
    val colors = Colors
    val typography = AppTheme.typography
    val dimens = Dimens

    object Colors {
        val text = Text

        object Text {
            /**
             * Unwrapping the ThemeColor gives the auth screens a plain Color.
             */
            val primary = AppTheme.colors.text.primary.value
            val error = androidx.compose.ui.graphics.Color(0xFFC62828)
        }
    }

    object Dimens {
        val contentPadding = 16.dp
        val inputTopPadding = 24.dp
        val descriptionTopPadding = 12.dp
        val errorTopPadding = 8.dp
    }
}

/** Spacing of the login screens. */
object MojitoTheme {
    val dimens = Dimens

    object Dimens {
        val contentPadding = 16.dp
        val sectionPadding = 24.dp
    }
}
