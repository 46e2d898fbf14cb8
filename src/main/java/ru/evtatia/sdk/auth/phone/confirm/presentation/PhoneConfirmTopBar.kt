/*
 * Draws the top-bar actions. A PhoneConfirmContent gets a help button, with isVisibilityActive
 * false while a check runs, unless the product is WEBBANKIR.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ui.compose.HelpButton

class PhoneConfirmTopBar(
    private val productType: Config.ProductType,
    private val content: PhoneConfirmActions,
    private val showHelp: () -> Unit
) {

    @Composable
    operator fun RowScope.invoke() {
        if (productType != Config.ProductType.WEBBANKIR) {
            // There is no other branch, so InitialContent draws nothing here.
            when (content) {
                is PhoneConfirmContent -> HelpButton(
                    onHelpClick = showHelp,
                    isVisibilityActive = !content.isProgress
                )
            }
        }
    }
}
