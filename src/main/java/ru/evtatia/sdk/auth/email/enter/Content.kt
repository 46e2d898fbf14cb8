package ru.evtatia.sdk.auth.email.enter

import ru.evtatia.sdk.auth.api.model.ProcessError

/** Состояние содержимого экрана ввода e-mail. */
data class Content(
    val email: String = "",
    val emailIsValid: Boolean = false,
    val error: ProcessError? = null
) : EnterState()
