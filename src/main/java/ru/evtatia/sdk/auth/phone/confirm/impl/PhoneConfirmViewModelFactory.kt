/*
 * Holds the state machine for the phone-code screen. invoke maps the current state and an incoming
 * action to a Step that shows a state, emits effects, or names where the next action comes from. A
 * full-length, unexpired code is checked against the API, and the result comes back as
 * CodeAccepted or CodeRefused. Resending and waiting both keep listening to the screen's action
 * source while the request runs. The factory wires this logic into a RuntimeViewModel whose first
 * step shows an empty Content.
 */
package ru.evtatia.sdk.auth.phone.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.phone.confirm.*
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

private typealias Step = Out<PhoneConfirmAction, PhoneConfirmState, PhoneConfirmEffect>

/**
 * Phone code: a code of full length is checked by the server (an expired one is not sent); an
 * accepted code ends the flow with the server's token in [resultData].
 */
internal class PhoneConfirmBusinessLogic(
    private val showState: suspend (PhoneConfirmState) -> PhoneConfirmAction,
    private val showEffect: suspend (PhoneConfirmEffect) -> Unit,
    private val source: suspend () -> PhoneConfirmAction,
    private val api: AuthApi,
    private val resultData: ResultData,
) : (PhoneConfirmState, PhoneConfirmAction) -> Step {

    override fun invoke(state: PhoneConfirmState, action: PhoneConfirmAction): Step = when (action) {
        is CodeChanged -> when {
            // Short codes are only echoed back. With secretLength 6, typing "123" shows
            // Content("123") and sends no request.
            action.code.length < action.secretLength -> Out.show(PhoneConfirmState.Content(action.code), showState)
            // A full code is checked against the expiry before any call. If now is after expireAt,
            // the code stays in the field with a "code_expired" failure and the server is not
            // asked.
            OffsetDateTime.now().isAfter(action.expireAt) -> Out.show(PhoneConfirmState.Content(action.code, Failure("code_expired")), showState)
            else -> Out.showWhile(PhoneConfirmState.Progress(action.code), showState) { confirm(action) }
        }
        is CodeAccepted -> Out(state) {
            // The token is stored before the Confirmed effect is emitted. When the accept comes
            // from WaitStarted, the stored token is null.
            resultData.accessToken = action.accessToken
            output { showEffect(PhoneConfirmEffect.Confirmed) }
        }
        is CodeRefused -> Out.show(PhoneConfirmState.Content(action.code, action.failure), showState)
        is CodeResent -> Out.show(PhoneConfirmState.Content(""), showState)
        is WaitCancelled -> Out.show(PhoneConfirmState.Content(state.confirmCode), showState)
        // The screen stays heard while the server is asked, also when the request fails.
        is ResendCode -> Out(state) { input { resend(action.processId, state.confirmCode) }; input(source) }
        is WaitStarted -> Out(state) {
            // The status is asked once. Only "confirmed" accepts, with no token. Any other status
            // shows the same state again and uses whatever action that returns.
            input {
                if (api.status(action.processId).getString("status") == "confirmed") CodeAccepted(null)
                else showState(state)
            }
            input(source)
        }
    }

    // optString gives an empty string, not null, when accessToken is missing from the answer. Only
    // ProcessError is turned into CodeRefused, and any other exception leaves this function.
    private suspend fun confirm(action: CodeChanged): PhoneConfirmAction = try {
        CodeAccepted(api.confirmCode(action.processId, action.code).optString("accessToken"))
    } catch (e: ProcessError) {
        CodeRefused(action.code, e.toFailure())
    }

    // A failed resend shows its failure in the field through CodeRefused, with the typed code
    // kept.
    private suspend fun resend(processId: String, code: String): PhoneConfirmAction = try {
        api.sendCode(processId)
        CodeResent
    } catch (e: ProcessError) {
        CodeRefused(code, e.toFailure())
    }
}

internal class PhoneConfirmViewModelFactory(private val api: AuthApi, private val resultData: ResultData) :
    ViewModelProvider.Factory {

    /**
     * Every modelClass gets the same RuntimeViewModel, cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RuntimeViewModel(
        "PhoneConfirm",
        { Out.show<PhoneConfirmAction, PhoneConfirmState, PhoneConfirmEffect>(PhoneConfirmState.Content(""), showState) },
        { PhoneConfirmBusinessLogic(showState, showEffect, source, api, resultData) }
    ) as T
}
