package ru.evtatia.sdk.two_fa.domain

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.threeten.bp.LocalDateTime

/**
 * @param phone phone number
 * @param codeLength amount of digits contains in code
 * @param attemptsLeft amount of attempts left to confirm code
 */
@Parcelize
internal data class SessionSms(
        override val type: SessionType,
        override val validUntil: LocalDateTime,
        override val nextAvailableFrom: LocalDateTime,
        val phone: String,
        val codeLength: Int,
        val attemptsLeft: Int
) : Session(), Parcelable
