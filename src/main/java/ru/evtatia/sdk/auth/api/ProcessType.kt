package ru.evtatia.sdk.auth.api

/** What the user's sign-in process does; the server checks it against the account. */
enum class ProcessType {
    AUTHORIZATION,
    REGISTRATION,
    PASSWORD_RECOVERY,
    CHANGE_EMAIL,
    CHANGE_PASSWORD,
}
