package ru.evtatia.sdk.auth.login.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import ru.evtatia.sdk.auth.R
import ui.topBar

/** What the login screen shows. */
sealed interface LoginEnterViewState

/** The login form: the login typed and whether it is being sent. */
data class LoginEnterContent(val login: String, val isLoading: Boolean = false) : LoginEnterViewState

/** Nothing to fill in. */
data object LoginEnterOther : LoginEnterViewState

/** The login screen's bar, which closes it. */
@Composable
fun LoginEnterTopBar(onBack: () -> Unit) =
    topBar(title = "", navigationIcon = painterResource(R.drawable.ic_close_m), onNavigationClick = onBack)
