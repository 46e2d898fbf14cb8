package ru.evtatia.sdk.auth.email.enter

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.api.ProcessType

/** Событие проверки срока действия процесса. */
data class CheckExpiration(
    val processType: ProcessType,
    val processId: String,
    val expireAt: OffsetDateTime?
) : EnterEvent()
