package ru.evtatia.sdk.auth.email.enter

/** Состояние загрузки экрана ввода e-mail. */
data class Loading(val content: Content) : EnterState()
