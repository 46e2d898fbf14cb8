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
