package ru.evtatia.sdk.two_fa.utils

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.delay
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

/** While [time] seconds are left the timer text shows them; then the button sends the code again. */
@Composable
internal fun ResendCode(
    modifier: Modifier = Modifier,
    @StringRes titleButton: Int,
    @StringRes titleTimer: Int,
    time: Int,
    isEnabled: Boolean,
    onResend: () -> Unit,
) {
    if (time > 0) {
        Text(stringResource(titleTimer, time), modifier)
    } else {
        TextButton(onClick = onResend, modifier = modifier, enabled = isEnabled) { Text(stringResource(titleButton)) }
    }
}

/** Seconds from now (UTC, as the server counts) until [moment], counting down once a second. */
@Composable
internal fun secondsUntil(moment: LocalDateTime?): Int {
    fun left() = moment?.let { Duration.between(LocalDateTime.now(ZoneOffset.UTC), it).seconds.toInt().coerceAtLeast(0) } ?: 0
    var seconds by remember(moment) { mutableIntStateOf(left()) }
    LaunchedEffect(moment) {
        while (seconds > 0) {
            delay(1000)
            seconds = left()
        }
    }
    return seconds
}
