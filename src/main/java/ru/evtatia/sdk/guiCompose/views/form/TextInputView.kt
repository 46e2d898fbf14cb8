/*
 * Material outlined text field that fills its width, with an error line below. The error state
 * depends only on errorMessage being non-empty, so "" means no error, and the red border and the
 * message switch on together. The field shows value as given and passes each edit to
 * onValueChange, so the caller must pass the new text back as value or the field does not change.
 * The testTag lets UI tests find the field.
 */
package ru.evtatia.sdk.guiCompose.views.form

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import theme.AuthTheme

/** A labelled text field; a non-empty [errorMessage] marks it and shows under it. */
@Composable
fun TextInputView(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "",
    errorMessage: String = "",
    isEnabled: Boolean = true,
    singleLine: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    Column(modifier) {
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().testTag("TextInputView.field"),
            enabled = isEnabled,
            label = { Text(label) },
            isError = errorMessage.isNotEmpty(),
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
        )
        // The message text is coloured with AuthTheme's error text colour.
        if (errorMessage.isNotEmpty()) Text(errorMessage, color = AuthTheme.colors.text.error)
    }
}
