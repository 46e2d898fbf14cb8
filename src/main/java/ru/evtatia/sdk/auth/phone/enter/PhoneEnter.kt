package ru.evtatia.sdk.auth.phone.enter

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.router.AuthRoute

/** What the phone form holds: the picked country and the digits typed. */
data class PhoneInput(val country: CountryCallingCode?, val phone: String)

sealed interface PhoneEnterState {
    data object Idle : PhoneEnterState
    data class Loading(val state: PhoneInput) : PhoneEnterState
    data class Editing(val state: PhoneInput, val error: String? = null) : PhoneEnterState
    /** A country was just picked from the sheet. */
    data class Selected(val state: Editing) : PhoneEnterState
}

sealed interface PhoneEnterEvent {
    data class Init(
        val route: AuthRoute.PhoneEnter,
        val resultData: ResultData,
        val countryCode: String?,
        val prefilledPhone: String?,
    ) : PhoneEnterEvent
    data object BackPressed : PhoneEnterEvent
    data class ContinueRequested(
        val processId: String,
        val phoneNumber: String,
        val wrappedExpireAt: OffsetDateTime?,
        val processType: ProcessType,
    ) : PhoneEnterEvent
    data object HelpRequested : PhoneEnterEvent
    data class CountrySelected(val country: CountryCallingCode) : PhoneEnterEvent
    data object CountrySheetDismissed : PhoneEnterEvent
    data object DialogDismissed : PhoneEnterEvent
    data class AuthCompleted(val processId: String) : PhoneEnterEvent
    /** The server sent a code to [phone] ([answer] of its call). */
    data class CodeSent(val request: ContinueRequested, val phone: String, val answer: org.json.JSONObject) : PhoneEnterEvent
    /** The server refused the number; [error] is the text under the field. */
    data class SendFailed(val error: String?, val incorrectProcessType: Boolean) : PhoneEnterEvent
}

sealed interface PhoneEnterEffect {
    data class CodeSentSuccess(
        val phoneNumber: String,
        val processId: String,
        val wrappedExpireAt: OffsetDateTime?,
        val processType: ProcessType,
    ) : PhoneEnterEffect
    data object ShowCaptcha : PhoneEnterEffect
    /** Asks which country the number is of, starting from [country]. */
    data class OpenPhoneConfirm(val country: CountryCallingCode) : PhoneEnterEffect
    data object ClosePhoneConfirm : PhoneEnterEffect
    data object OpenIncorrectProcessTypeDialog : PhoneEnterEffect
    data object Dispose : PhoneEnterEffect
    data class ShowIdentificationNotice(val status: String) : PhoneEnterEffect
    /** The two-factor flow for the server's [processId], reached at [baseUrl] with [token]. */
    data class OpenSecondFactor(val processId: String, val token: String, val baseUrl: String) : PhoneEnterEffect
    data class OpenSpayVerification(
        val phone: String,
        val phoneMask: String,
        val authContextId: String,
        val isRegister: Boolean,
    ) : PhoneEnterEffect
}
