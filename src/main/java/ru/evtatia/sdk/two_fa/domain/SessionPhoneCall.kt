package ru.evtatia.sdk.two_fa.domain

import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDateTime

/**
 * @param id session id on the server, confirmed on its own
 * @param phone number that is called
 * @param codeLength amount of last digits of the caller's number that form the code
 * @param attemptsLeft amount of attempts left to confirm the code
 */
@Parcelize
internal data class SessionPhoneCall(
    override val type: SessionType,
    override val validUntil: LocalDateTime,
    override val nextAvailableFrom: LocalDateTime,
    val id: String,
    val phone: String,
    val codeLength: Int,
    val attemptsLeft: Int
) : Session()
