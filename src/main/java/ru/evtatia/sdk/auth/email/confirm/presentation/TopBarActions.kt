/*
 * Adds the back action to the confirmation screen's top bar only when confirmation data is loaded
 * and the product type is not WEBBANKIR.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ui.compose.TopBarActionButton

internal class TopBarActions(
    private val state: EmailConfirmState,
    private val productType: Config.ProductType,
    private val onBackClick: () -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        if (state is EmailConfirmData && productType != Config.ProductType.WEBBANKIR) {
            // The button is enabled only while state.isEditable is false.
            TopBarActionButton(onBackClick = onBackClick, enabled = !state.isEditable)
        }
    }
}
