/*
 * Drives the phone-entry screen as a state machine fed by PhoneEnterEvent. Init stores the route
 * and picks a starting country. ContinueRequested either asks for a country or sends the number,
 * and the send's outcome returns as CodeSent or SendFailed. CodeSent either opens the step named
 * by the answer's "next" or goes on to the code-confirm route. The route field is the logic's one
 * piece of mutable state and is read on later events. The current PhoneInput is always recovered
 * from whatever state came in, through the input extension at the end of the file.
 */
package ru.evtatia.sdk.auth.phone.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.IOException
import org.json.JSONObject
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEffect
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent.*
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterState
import ru.evtatia.sdk.auth.phone.enter.PhoneInput
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

private typealias Step = Out<PhoneEnterEvent, PhoneEnterState, PhoneEnterEffect>

/**
 * Phone entry: the number is sent once a country is known (the sheet asks for one when the route
 * offers several); a sent code opens the code screen.
 */
internal class PhoneEnterBusinessLogic(
    private val showState: suspend (PhoneEnterState) -> PhoneEnterEvent,
    private val showEffect: suspend (PhoneEnterEffect) -> Unit,
    private val source: suspend () -> PhoneEnterEvent,
    private val api: AuthApi,
    private val router: AuthRouter,
    private val resourceMapper: ResourceMapper,
) : (PhoneEnterState, PhoneEnterEvent) -> Step {

    // This is set only by Init. Before Init the country list reads as empty, so ContinueRequested
    // goes straight to sending.
    private var route: AuthRoute.PhoneEnter? = null

    override fun invoke(state: PhoneEnterState, event: PhoneEnterEvent): Step {
        // This is null only for Idle. Each branch then falls back to a fresh PhoneInput.
        val input = state.input
        return when (event) {
            is Init -> {
                route = event.route
                // An exact countryCode match wins; otherwise the country is the route's only one,
                // if it has exactly one. For example, a single-entry list gives that entry even
                // when countryCode differs, while two entries with no match give null.
                val country = event.route.countryCallingCodes.run { find { it.countryCode == event.countryCode } ?: singleOrNull() }
                Out.show(PhoneEnterState.Editing(PhoneInput(country, event.prefilledPhone.orEmpty())), showState)
            }
            is ContinueRequested -> {
                // The typed number replaces the held phone, and the held country is kept.
                val typed = (input ?: PhoneInput(null, "")).copy(phone = event.phoneNumber)
                val countries = route?.countryCallingCodes.orEmpty()
                when {
                    // With no country chosen and the route offering some, nothing is sent. The
                    // country-confirm effect opens on the first country, and the next event comes
                    // from showing the Editing state again.
                    typed.country == null && countries.isNotEmpty() -> Out(PhoneEnterState.Editing(typed)) {
                        output { showEffect(PhoneEnterEffect.OpenPhoneConfirm(countries.first())) }
                        input { showState(this@Out.state) }
                    }
                    else -> Out.showWhile(PhoneEnterState.Loading(typed), showState) {
                        // The calling code and the digits are joined as they are. A missing
                        // country adds nothing, so code "7" with "900123" sends "7900123".
                        send(event, typed.country?.callingCode.orEmpty() + typed.phone)
                    }
                }
            }
            is CodeSent if event.answer.has("next") -> Out(PhoneEnterState.Editing(input ?: PhoneInput(null, event.phone))) {
                // asked throws IllegalStateException for a "next" value it does not know.
                output { showEffect(asked(event.phone, event.answer)) }
                input { showState(this@Out.state) }
            }
            is CodeSent -> Out(PhoneEnterState.Editing(input ?: PhoneInput(null, event.phone))) {
                output {
                    // The success effect is emitted before navigating, and both come from the same
                    // request.
                    showEffect(PhoneEnterEffect.CodeSentSuccess(event.phone, event.request.processId, event.request.wrappedExpireAt, event.request.processType))
                }
                // getInt and getString throw JSONException if the answer lacks secretLength,
                // expireAt or nextResendFrom.
                output {
                    router.navigate(
                        AuthRoute.PhoneConfirm(
                            processId = event.request.processId,
                            processType = event.request.processType,
                            phone = event.phone,
                            secretLength = event.answer.getInt("secretLength"),
                            expire = event.answer.getString("expireAt"),
                            nextResend = event.answer.getString("nextResendFrom"),
                        )
                    )
                }
                input { showState(this@Out.state) }
            }
            is SendFailed -> Out(PhoneEnterState.Editing(input ?: PhoneInput(null, ""), event.error)) {
                // The error text goes under the field in any case. The dialog effect is added only
                // when the server named the incorrect process type.
                if (event.incorrectProcessType) output { showEffect(PhoneEnterEffect.OpenIncorrectProcessTypeDialog) }
                input { showState(this@Out.state) }
            }
            is CountrySelected -> Out.show(PhoneEnterState.Selected(PhoneEnterState.Editing((input ?: PhoneInput(null, "")).copy(country = event.country))), showState)
            is DialogDismissed -> Out(state) {
                output { showEffect(PhoneEnterEffect.Dispose) }
                input(source)
            }
            is BackPressed -> Out(state) {
                // The view model is disposed before the router goes back.
                output { showEffect(PhoneEnterEffect.Dispose) }
                output { router.goBack() }
                input(source)
            }
            is HelpRequested -> Out(state) {
                output { router.showSupportScreen() }
                input(source)
            }
            is AuthCompleted -> Out(state) {
                output { router.navigate(AuthRoute.AuthFinishingSuccess(event.processId)) }
                input(source)
            }
            is CountrySheetDismissed -> Out.keep(state, source)
        }
    }

    /** The step that the server's [answer] to [phone] asks for instead of a code ("next" names it). */
    private fun asked(phone: String, answer: JSONObject): PhoneEnterEffect = when (val next = answer.getString("next")) {
        "captcha" -> PhoneEnterEffect.ShowCaptcha
        "identification" -> PhoneEnterEffect.ShowIdentificationNotice(answer.getString("status"))
        "secondFactor" -> PhoneEnterEffect.OpenSecondFactor(answer.getString("processId"), answer.getString("token"), answer.getString("baseUrl"))
        "spayVerification" -> PhoneEnterEffect.OpenSpayVerification(
            phone, answer.getString("phoneMask"), answer.getString("authContextId"), answer.getBoolean("isRegister"),
        )
        else -> error("Unknown step: $next")
    }

    // The refusal text comes from the mapper, and the dialog flag is raised only for the code
    // "incorrect_process_type". An IOException is turned into a failure text through the same
    // mapper, never with the dialog. Any other exception leaves this function.
    private suspend fun send(request: ContinueRequested, phone: String): PhoneEnterEvent = try {
        CodeSent(request, phone, api.sendPhone(request.processId, request.processType, phone))
    } catch (e: ProcessError) {
        SendFailed(resourceMapper.map(e.toFailure()), e.code == "incorrect_process_type")
    } catch (e: IOException) {
        SendFailed(resourceMapper.map(ProcessError("").toFailure()), false)
    }
}

/**
 * Selected wraps an Editing, so its input is two levels deep.
 */
private val PhoneEnterState.input: PhoneInput?
    get() = when (this) {
        PhoneEnterState.Idle -> null
        is PhoneEnterState.Loading -> state
        is PhoneEnterState.Editing -> state
        is PhoneEnterState.Selected -> state.state
    }

internal class PhoneEnterViewModelFactory(
    private val api: AuthApi,
    private val router: AuthRouter,
    private val resourceMapper: ResourceMapper,
) : ViewModelProvider.Factory {

    /**
     * Every modelClass gets the same RuntimeViewModel, cast to T. The first step shows Idle until
     * Init arrives.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RuntimeViewModel(
        "PhoneEnter",
        { Out.show<PhoneEnterEvent, PhoneEnterState, PhoneEnterEffect>(PhoneEnterState.Idle, showState) },
        { PhoneEnterBusinessLogic(showState, showEffect, source, api, router, resourceMapper) }
    ) as T
}
