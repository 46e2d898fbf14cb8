/*
 * Holds the two PhoneConfirmActions states for the screen: a data class carrying the mapped code,
 * phone, resend time, progress flag and failure text, and a placeholder object with no data.
 */
package ru.evtatia.sdk.auth.phone.confirm.presentation

import org.threeten.bp.OffsetDateTime

data class PhoneConfirmContent(
    val confirmCode: String,
    val phone: String?,
    val codeLength: Int,
    val nextAvailableFrom: OffsetDateTime,
    val isProgress: Boolean,
    val failure: String?
) : PhoneConfirmActions {

    /**
     * The output is labelled Content, not with the class name, and lists all six fields.
     */
    override fun toString(): String =
        "Content(confirmCode=$confirmCode, phone=$phone, codeLength=$codeLength, " +
            "nextAvailableFrom=$nextAvailableFrom, isProgress=$isProgress, failure=$failure)"
}

/** Shown until the first state arrives. */
object InitialContent : PhoneConfirmActions
