/*
 * Builds the aux-token feature as a reducer over AuxTokenIssueRequest. From loading or error, a
 * request fetches the account; a request while that account is shown issues the token. Server
 * answers come back as private actions that carry the state the call began in, and that state
 * decides how a refusal is shown.
 */
package ru.evtatia.sdk.auth.auxToken.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.IOException
import ru.evtatia.sdk.auth.api.AuthApi
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.auxToken.*
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * The first request shows whose account the client asks for; a request made while that account
 * is shown means the user allowed access, and issues the token.
 */
internal class AuxTokenIssueViewModelFactory(private val api: AuthApi) : ViewModelProvider.Factory {

    /**
     * Answers are fed back into the reducer as actions. Issued and Refused keep the starting
     * state, so the reducer knows which call they belong to.
     */
    private sealed interface Answer : AuxTokenIssueAction
    private data class Account(val email: String, val name: String) : Answer
    private data class Issued(val token: String, val state: AuxTokenIssueDomainState) : Answer
    private data class Refused(val error: ProcessError, val state: AuxTokenIssueDomainState) : Answer

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<AuxTokenIssueDomainState, AuxTokenIssueAction, AuxTokenIssueEffect>("AuxTokenIssue", {
            // Starts on the loading state and waits for the screen's first request.
            Out(AuxTokenIssueLoadingModelState) { input(source) }
        }) {
            { state, action ->
                when (action) {
                    is AuxTokenIssueRequest -> when (state) {
                        is AuxTokenIssueModelState -> Out(AuxTokenIssueProgressModelState(state.email, state.name)) {
                            input { showState(this.state) }
                            // The account state is passed to call, so a refusal here keeps the
                            // account screen and reaches the screen as an effect rather than the
                            // error state.
                            input { call(state) { Issued(post("/aux/issue", action, true).getString("auxToken"), state) } }
                        }
                        is AuxTokenIssueProgressModelState -> Out.keep(state, source)
                        else -> Out(AuxTokenIssueLoadingModelState) {
                            // A refusal of the info call carries the loading state, so it ends on
                            // the error state.
                            input { call(AuxTokenIssueLoadingModelState) { post("/aux/info", action, false).let { Account(it.getString("email"), it.getString("name")) } } }
                        }
                    }
                    is Account -> Out.show(AuxTokenIssueModelState(action.email, action.name), showState)
                    is Issued -> Out(action.state) {
                        output { showEffect(AuxTokenIssued(action.token)) }
                        input { showState(action.state) }
                    }
                    is Refused -> if (action.state is AuxTokenIssueModelState) Out(action.state) {
                        output { showEffect(AuxTokenIssueFailed(action.error.toFailure())) }
                        input { showState(action.state) }
                    } else Out.show(AuxTokenIssueErrorModelState(action.error.toFailure()), showState)
                    else -> Out.keep(state, source)
                }
            }
        } as T

    /**
     * Only ProcessError and IOException become Refused. A network failure gets a ProcessError with
     * no code, and any other exception leaves the call.
     */
    private suspend fun call(state: AuxTokenIssueDomainState, block: suspend () -> Answer): Answer = try {
        block()
    } catch (e: ProcessError) {
        Refused(e, state)
    } catch (e: IOException) {
        Refused(ProcessError(""), state)
    }

    /**
     * The scope list is sent as one space-separated text, e.g. ["profile", "email"] becomes
     * "profile email". allowed is false for the info call and true for the issue call.
     */
    private suspend fun post(path: String, request: AuxTokenIssueRequest, allowed: Boolean) = api.post(
        path, "accessToken" to request.accessToken, "scope" to request.scope.joinToString(" "),
        "clientId" to request.externalClientId, "allowed" to allowed,
    )
}
