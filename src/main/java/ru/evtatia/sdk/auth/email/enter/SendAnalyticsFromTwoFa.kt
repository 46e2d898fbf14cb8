package ru.evtatia.sdk.auth.email.enter

import ru.evtatia.sdk.auth.api.ProcessType

/** Событие отправки аналитики при переходе с 2FA. */
internal data class SendAnalyticsFromTwoFa(val processType: ProcessType) : EnterEvent()
