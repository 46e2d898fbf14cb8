package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

/** What the stateless e-mail screen shows; [showHelp] puts the help action in its top bar. */
sealed interface EmailConfirmScreenState {
    val showHelp: Boolean
}

/** The session is being started or could not be. */
data object EmailConfirmLoading : EmailConfirmScreenState {
    override val showHelp = false
}

data class EmailConfirmContent(
    val email: String,
    val code: String,
    val errorMessage: String,
    val isLoading: Boolean,
    val resendTimer: Int,
    val isConfirmEnabled: Boolean,
    override val showHelp: Boolean,
) : EmailConfirmScreenState
