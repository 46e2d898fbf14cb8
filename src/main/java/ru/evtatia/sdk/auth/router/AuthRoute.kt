/*
 * Defines the auth destinations as serializable routes. Values that navigation cannot carry
 * directly, such as times and country lists, travel as strings and are rebuilt when read.
 */
package ru.evtatia.sdk.auth.router

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode

/** A server time carried by a route as text. */
class DateValue(raw: String) {
    /**
     * Parsed at construction; text that is not an ISO offset date-time throws
     * DateTimeParseException.
     */
    val value: OffsetDateTime = OffsetDateTime.parse(raw)
}

/** The auth screens, as NavHost destinations. */
sealed interface AuthRoute {

    /**
     * countries is JSON text built by countries(); the default "[]" decodes to an empty list.
     */
    @Serializable
    data class PhoneEnter(
        val processId: String,
        val processType: ProcessType,
        private val countries: String = "[]",
        val prefilledPhone: String? = null,
        private val expire: String? = null,
        val isAddedToBackStack: Boolean = false,
    ) : AuthRoute {
        /**
         * Decoded once per route object, on first read; malformed JSON throws then, not at
         * construction.
         */
        val countryCallingCodes: List<CountryCallingCode>
            by lazy { Json.decodeFromString(ListSerializer(CountryCallingCode.serializer()), countries) }
        /**
         * Null when expire is null; otherwise a fresh DateValue, parsed again on each read.
         */
        val expireAt: DateValue? get() = expire?.let(::DateValue)

        companion object {
            // Gives the string to pass as countries, the inverse of countryCallingCodes.
            fun countries(list: List<CountryCallingCode>) =
                Json.encodeToString(ListSerializer(CountryCallingCode.serializer()), list)
        }
    }

    /**
     * Both times are required here, unlike PhoneEnter's optional expire.
     */
    @Serializable
    data class PhoneConfirm(
        val processId: String,
        val processType: ProcessType,
        val phone: String?,
        val secretLength: Int,
        private val expire: String,
        private val nextResend: String,
    ) : AuthRoute {
        /**
         * Each read parses expire anew, so a bad value throws on every access.
         */
        val expireAt: DateValue get() = DateValue(expire)
        val nextResendFrom: DateValue get() = DateValue(nextResend)
    }

    @Serializable
    data class EmailEnter(val processId: String, val processType: ProcessType) : AuthRoute

    @Serializable
    data class EmailConfirm(
        val processId: String,
        val processType: ProcessType,
        val email: String,
        val secretLength: Int,
        val isCurrentUserAccountEmail: Boolean,
        private val expire: String,
        private val nextResend: String,
    ) : AuthRoute {
        /**
         * Parsed on each read, as in PhoneConfirm.
         */
        val expireAt: DateValue get() = DateValue(expire)
        val nextResendFrom: DateValue get() = DateValue(nextResend)
    }

    @Serializable
    data class LoginEnter(val processId: String, val processType: ProcessType) : AuthRoute

    @Serializable
    data class PasswordCreate(val processId: String, val processType: ProcessType, val isUserWithEmail: Boolean) : AuthRoute

    /** The signed-in user's profile; [account] goes back to the caller once it changed. */
    @Serializable
    data class PassportProfile(val processId: String, val processType: ProcessType, val account: String) : AuthRoute

    /** An outside client asks for an aux token. */
    @Serializable
    data object AuxTokenIssue : AuthRoute

    /** A QR sign-in of another device, with its own screens. */
    @Serializable
    data object QrAuth : AuthRoute

    @Serializable
    data object SelectAccount : AuthRoute

    /** The end of a confirmed sign-in. */
    @Serializable
    data class AuthFinishingSuccess(val processId: String) : AuthRoute
}
