package ru.evtatia.sdk.auth.email.enter

/** Событие изменения значения e-mail. */
data class EmailChanged(val email: String, val isValidEmail: Boolean) : EnterEvent()
