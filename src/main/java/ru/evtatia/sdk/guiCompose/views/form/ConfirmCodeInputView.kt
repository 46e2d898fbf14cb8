package ru.evtatia.sdk.guiCompose.views.form

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/** A field for a one-time code of [length] digits; anything else typed is dropped. */
@Composable
fun ConfirmCodeInputView(
    code: String,
    modifier: Modifier = Modifier,
    length: Int,
    enabled: Boolean = true,
    onValueChange: (String) -> Unit,
) = TextInputView(
    value = code,
    onValueChange = { onValueChange(it.filter(Char::isDigit).take(length)) },
    modifier = modifier,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    isEnabled = enabled,
    singleLine = true,
)
