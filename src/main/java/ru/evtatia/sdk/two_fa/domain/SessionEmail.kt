package ru.evtatia.sdk.two_fa.domain

import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDateTime

/**
 * @param email address the code was sent to
 * @param codeLength amount of digits in the code
 * @param attemptsLeft amount of attempts left to confirm the code
 */
@Parcelize
internal data class SessionEmail(
    override val type: SessionType,
    override val validUntil: LocalDateTime,
    override val nextAvailableFrom: LocalDateTime,
    val email: String,
    val codeLength: Int,
    val attemptsLeft: Int
) : Session()
