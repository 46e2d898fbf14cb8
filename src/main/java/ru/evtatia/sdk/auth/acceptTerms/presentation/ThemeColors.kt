package ru.evtatia.sdk.auth.acceptTerms.presentation

import androidx.compose.ui.graphics.Color
import theme.AppTheme
import theme.AuthTheme

/** Background of the auth screens, in the forms that the screens call it. */
fun ScreenBackgroundColor(): Color = AppTheme.colors.bg.primary.value

fun AppTheme.backgroundColor(): Color = ScreenBackgroundColor()

fun AuthTheme.screenBackgroundColor(): Color = ScreenBackgroundColor()

/** Text of lesser weight (descriptions, captions). */
fun AppTheme.secondaryTextColor(): Color = colors.text.secondary.value

fun AuthTheme.secondaryTextColor(): Color = AppTheme.secondaryTextColor()

object TextColors {
    fun color(theme: AppTheme): Color = theme.secondaryTextColor()
}
