package ru.evtatia.sdk.auth.password.create.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.ProcessType
import ui.topBar

/** The two passwords typed, and which rules the first one meets. */
data class PasswordCreateState(
    val firstPassword: String = "",
    val secondPassword: String = "",
    val isLoading: Boolean = false,
) {
    val passwordsDifferent get() = firstPassword != secondPassword
    val symbolsCountValidation get() = firstPassword.length >= 8
    val upperCaseLettersValidation get() = firstPassword.any(Char::isUpperCase)
    val numbersValidation get() = firstPassword.any(Char::isDigit)
}

/** The password screen's bar, titled by the process, which closes the screen. */
@Composable
fun TopBarContent(processType: ProcessType, onBack: () -> Unit) = topBar(
    title = stringResource(if (processType == ProcessType.CHANGE_PASSWORD) R.string.auth_password_change_title else R.string.auth_password_create_title),
    navigationIcon = painterResource(R.drawable.ic_close_m),
    onNavigationClick = onBack,
)
