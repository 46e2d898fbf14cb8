package ru.evtatia.sdk.auth.api.model

import kotlinx.serialization.Serializable

/** The server's refusal of a step, by its code (`invalid_phone`, `wrong_code`...). */
class ProcessError(val code: String, val attemptsLeft: Int? = null) : Exception(code)

/** A failure as the screens show it. */
data class Failure(val code: String, val attemptsLeft: Int? = null)

fun ProcessError.toFailure() = Failure(code, attemptsLeft)

/** A country that a phone number may belong to: "RU", "+7", "Russia". */
@Serializable
data class CountryCallingCode(val countryCode: String, val callingCode: String, val name: String) : java.io.Serializable
