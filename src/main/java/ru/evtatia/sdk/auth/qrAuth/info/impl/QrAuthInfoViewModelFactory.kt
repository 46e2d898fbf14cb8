/*
 * Drives the QR info screen. The screen sends LoadInfo or Approve, the interactor runs the server
 * call and answers with a new action, and the reducer turns that answer into the Content state or
 * a one-off success or failure effect. Server refusals arrive as QrAuthRefused instead of
 * exceptions.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.ProcessError
import ru.evtatia.sdk.auth.api.model.toFailure
import ru.evtatia.sdk.auth.api.signIn.SignInRepository
import ru.evtatia.sdk.auth.qrAuth.info.presentation.Content
import ru.evtatia.sdk.auth.qrAuth.info.presentation.QrAuthInfoLoading
import ru.evtatia.sdk.auth.qrAuth.info.presentation.QrAuthInfoState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

/** The QR info screen's actions and its commands' answers. */
sealed interface QrAuthInfoAction
/**
 * LoadInfo and Approve come from the screen; InfoLoaded, Approved and QrAuthRefused are the
 * interactor's answers.
 */
data class LoadInfo(val processId: String) : QrAuthInfoAction
data class Approve(val processId: String) : QrAuthInfoAction
data class InfoLoaded(val info: String) : QrAuthInfoAction
data object Approved : QrAuthInfoAction
data class QrAuthRefused(val failure: Failure) : QrAuthInfoAction

/** What the QR info screen does once: go on to success or to failure. */
sealed interface QrAuthInfoEffect
data object QrAuthApproved : QrAuthInfoEffect
data class QrAuthFailed(val failure: Failure) : QrAuthInfoEffect

class QrAuthInfoInteractor(private val repository: SignInRepository) {
    suspend fun info(processId: String): QrAuthInfoAction = call { InfoLoaded(repository.info(processId)) }

    /**
     * The reply of approve is dropped, so success here only means no ProcessError was thrown.
     */
    suspend fun approve(processId: String): QrAuthInfoAction = call { repository.approve(processId); Approved }

    /**
     * Only ProcessError becomes QrAuthRefused, carrying its failure; any other exception
     * propagates out of info or approve.
     */
    private suspend fun call(block: suspend () -> QrAuthInfoAction) = try {
        block()
    } catch (e: ProcessError) {
        QrAuthRefused(e.toFailure())
    }
}

/** Shows what the scanned code asks to sign in to; approving it signs that device in. */
internal class QrAuthInfoViewModelFactory(private val infoInteractor: QrAuthInfoInteractor) : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and casts unchecked; the model starts in QrAuthInfoLoading and waits for
     * the screen's first action.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<QrAuthInfoState, QrAuthInfoAction, QrAuthInfoEffect>("QrAuthInfo", { Out(QrAuthInfoLoading) { input(source) } }) {
            { state, action ->
                when (action) {
                    is LoadInfo -> Out(state) { input { infoInteractor.info(action.processId) } }
                    is Approve -> Out(state) { input { infoInteractor.approve(action.processId) } }
                    is InfoLoaded -> Out.show(Content(action.info), showState)
                    // Approval and refusal keep the current state and only emit an effect, so the
                    // screen stays as shown until it reacts to that effect.
                    Approved -> Out(state) { output { showEffect(QrAuthApproved) }; input(source) }
                    is QrAuthRefused -> Out(state) { output { showEffect(QrAuthFailed(action.failure)) }; input(source) }
                }
            }
        } as T
}
