package ru.evtatia.sdk.auth.email.enter

import ru.evtatia.sdk.auth.api.ProcessType

/** Событие отправки аналитики для экрана ввода e-mail. */
internal data class SendAnalyticsForScreen(val processType: ProcessType) : EnterEvent()
