package ru.evtatia.sdk.two_fa.exception

/** Any failure of a 2FA request; serializable so that a screen can keep it across recreation. */
internal open class Failure(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** The session expired or ran out of attempts: a new one must be started. */
internal class SessionFailure(message: String? = null) : Failure(message)

/** The code does not match the session's code; the server tells the attempts left. */
internal class WrongCodeFailure(val attemptsLeft: Int, message: String? = null) : Failure(message)
