package ru.evtatia.sdk.two_fa.domain

/**
 * Each Session, such as SessionSms, carries one of these values as its type.
 */
internal enum class SessionType {
    SMS,
    EMAIL,
    PUSH_APP,
    PUSH_CODE,
    PHONE_CALL,
    UNKNOWN_ENUM
}

/** The session types that the flow has a screen for. */
internal val SUPPORTED_SESSION_TYPES = setOf(SessionType.SMS, SessionType.EMAIL, SessionType.PHONE_CALL)
