package ru.evtatia.sdk.two_fa.domain

import android.os.Parcelable
import org.threeten.bp.LocalDateTime

/**
 * A confirmation session started on the 2FA server.
 *
 * @property validUntil the code is accepted until then
 * @property nextAvailableFrom a new session can be requested from then on
 */
internal abstract class Session : Parcelable {
    abstract val type: SessionType
    abstract val validUntil: LocalDateTime
    abstract val nextAvailableFrom: LocalDateTime
}
