/*
 * Runs the e-mail code feature. The view model starts on an empty loading state and hands every
 * action to EmailConfirmBusinessLogic, which returns the next state together with the work to run.
 * The logic keeps the process id and the offers consent in fields, so SubscribeProcessAction has
 * to come before any code is checked. Calls that the server refuses come back as RefusedAction.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.email.confirm.*
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

private typealias Step = Out<EmailConfirmAction, EmailConfirmState, EmailConfirmEffect>

/**
 * E-mail code: a code goes out on start and on resend; a code of full length (or the confirm
 * button) is checked with the offers consent; back asks whether to leave the process.
 */
internal class EmailConfirmBusinessLogic(
    private val showState: suspend (EmailConfirmState) -> EmailConfirmAction,
    private val showEffect: suspend (EmailConfirmEffect) -> Unit,
    private val source: suspend () -> EmailConfirmAction,
    private val api: AuthApi,
) : (EmailConfirmState, EmailConfirmAction) -> Step {

    // Set by SubscribeProcessAction and used by every later send and confirm.
    private var processId = ""
    // Starts true, matching the checkbox that starts checked, and changes only through
    // CheckboxChangedAction.
    private var offers = true

    override fun invoke(state: EmailConfirmState, action: EmailConfirmAction): Step {
        // Every new state copies this flag; only SubscribeProcessAction sets it afresh.
        val restore = state.canRestoreAccess
        return when (action) {
            is SubscribeProcessAction -> {
                processId = action.processId
                // Loading keeps the typed secret; canRestoreAccess becomes true only for
                // CHANGE_EMAIL.
                Out.showWhile(EmailConfirmLoadingState(state.secret, action.processType == ProcessType.CHANGE_EMAIL), showState) {
                    call { api.sendCode(processId); CodeSentAction }
                }
            }
            is CodeSentAction -> Out.show(EmailConfirmContentState("", restore), showState)
            is SubmitCodeAction ->
                if (action.code.length == action.secretLength) confirm(action.code, restore)
                else Out.show(EmailConfirmContentState(action.code, restore), showState)
            is SubmitProcessAction -> confirm(state.secret, restore)
            is CodeAcceptedAction -> Out(state) { output { showEffect(EmailConfirmEffect.Confirmed(action.accessToken)) } }
            is RefusedAction -> Out(EmailConfirmFailedState(state.secret, restore, action.error)) {
                // too_many_sends also asks the screen to show the wait; the failed state is shown
                // in every case.
                if (action.error.code == "too_many_sends") output { showEffect(EmailConfirmEffect.ShowWaitConfirm) }
                input { showState(this@Out.state) }
            }
            is CheckboxChangedAction -> {
                // Only stored; it is sent with the next confirm, and the state does not change.
                offers = action.isChecked
                Out.keep(state, source)
            }
            is TryAgainAction -> effect(state, EmailConfirmEffect.ShowHelp)
            is BackAction -> effect(state, EmailConfirmEffect.ShowCancelProcess)
            is ChangeEmailAction -> effect(state, EmailConfirmEffect.ChangeEmail)
            is WaitConfirmCancelAction -> effect(state, EmailConfirmEffect.Cancelled)
        }
    }

    // Shows the effect, keeps the state and waits for the next action from the screen.
    private fun effect(state: EmailConfirmState, effect: EmailConfirmEffect): Step = Out(state) {
        output { showEffect(effect) }
        input(source)
    }

    // The loading state holds the code being checked, so a refusal shows that code in the failed
    // state.
    private fun confirm(code: String, restore: Boolean): Step = Out.showWhile(EmailConfirmLoadingState(code, restore), showState) {
        call { CodeAcceptedAction(api.confirmCode(processId, code, offers).optString("accessToken")) }
    }

    // Only ProcessError becomes RefusedAction; other exceptions pass through.
    private suspend fun call(block: suspend () -> EmailConfirmAction): EmailConfirmAction = try {
        block()
    } catch (e: ProcessError) {
        RefusedAction(e)
    }
}

internal class EmailConfirmViewModelFactory(private val api: AuthApi) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RuntimeViewModel(
        "EmailConfirm",
        { Out.show<EmailConfirmAction, EmailConfirmState, EmailConfirmEffect>(EmailConfirmLoadingState("", false), showState) },
        { EmailConfirmBusinessLogic(showState, showEffect, source, api) }
    ) as T
}
