/*
 * Builds the profile view model and the rules that move it. The model starts in ProfileLoading,
 * with the load call's answer as its first action. After that, each action and the current state
 * give an Out that names the next state, any effects, and where the next action comes from. A
 * server command runs only when a profile is known; the state switches to ProfileProcessing until
 * the answer arrives as ProfileReceived, SocialLoginReceived or RequestFailed.
 */
package ru.evtatia.sdk.auth.passport.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.*
import ru.evtatia.sdk.auth.passport.presentation.PassportProfileSheetType
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel

private typealias Step = Out<PassportAction, PassportProfileEvent, PassportEffect>

/** The profile: loads it, then opens the confirmations, the sign-ins and the changes that the user picks. */
internal class PassportProfileViewModelFactory(
    private val interactor: PassportProfileInteractor,
    private val route: AuthRoute.PassportProfile,
) : ViewModelProvider.Factory {

    // The model is built for any modelClass and cast to T.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<PassportProfileEvent, PassportAction, PassportEffect>("PassportProfile", {
            Out(ProfileLoading) { input { interactor.load() } }
        }) { PassportProfileBusinessLogic(showState, showEffect, source, interactor, route) } as T
}

internal class PassportProfileBusinessLogic(
    private val showState: suspend (PassportProfileEvent) -> PassportAction,
    private val showEffect: suspend (PassportEffect) -> Unit,
    private val source: suspend () -> PassportAction,
    private val interactor: PassportProfileInteractor,
    private val route: AuthRoute.PassportProfile,
) : (PassportProfileEvent, PassportAction) -> Step {

    override fun invoke(state: PassportProfileEvent, action: PassportAction): Step {
        // A profile is known only in ProfileLoaded or ProfileProcessing; in any other state it is
        // null.
        val profile = (state as? ProfileLoaded)?.profile ?: (state as? ProfileProcessing)?.profile
        return when (action) {
            is ProfileReceived -> Out(ProfileLoaded(action.profile)) {
                action.updated?.let { output { showEffect(ShowSuccessEffect(it)) } }
                // ValueUpdateEffect goes out only when a profile was already shown, not on the
                // first load.
                if (profile != null) output { showEffect(ValueUpdateEffect(action.profile)) }
                input { showState(this.state) }
            }
            is RequestFailed -> when {
                // With a profile, a failed command returns to ProfileLoaded and reports the error
                // as an effect; a binding failure gets ShowBindingErrorEffect instead.
                profile != null -> effect(ProfileLoaded(profile),
                    if (action.binding) ShowBindingErrorEffect(action.failure) else ShowFailureEffect(action.failure))
                // A failure while already in ProfileFailed keeps that state and reports the new
                // failure as an effect. With neither a profile nor an earlier failure, the failure
                // becomes the shown state.
                state is ProfileFailed -> effect(state, ShowFailureEffect(action.failure))
                else -> Out.show(ProfileFailed(action.failure), showState)
            }
            is SocialLoginReceived -> effect(ProfileLoaded(profile ?: return keep(state)), StartSocialAuthEffect(action.socialLogin))
            is ChangeRequested -> effect(state, ShowSheetEffect(action.sheetType))
            is BindSocialAccount -> effect(state, ShowSheetEffect(bindSheet(profile, action.provider)))
            is BindSocialAccountWithoutEmail -> effect(state, ShowSheetEffect(bindSheet(profile, action.provider)))
            is SocialBindRequest -> process(profile, state) { interactor.socialLogin(action.provider) }
            is ImagePicked -> process(profile, state) { interactor.bind(OauthServiceProvider.SBER, action.uri) }
            is PhotoPicked -> process(profile, state) { interactor.bind(OauthServiceProvider.ESIA, action.uri) }
            is VkIdAuthResult -> process(profile, state) { interactor.bind(OauthServiceProvider.VK, null, action.silentToken) }
            is UnbindSocialAccount -> process(profile, state) { interactor.unbind(action.provider) }
            // The confirmed alerts lead to the change routes, using the process id from this
            // screen's route.
            FirstAlertConfirmed -> effect(state, NavigateEffect(AuthRoute.EmailEnter(route.processId, ProcessType.CHANGE_EMAIL)))
            // The last argument tells the password screen whether the profile has an e-mail.
            SecondAlertConfirmed -> effect(state, NavigateEffect(
                AuthRoute.PasswordCreate(route.processId, ProcessType.CHANGE_PASSWORD, profile?.email?.title != null)))
            ThirdAlertConfirmed, AddPhoneAction -> effect(state, NavigateEffect(AuthRoute.PhoneEnter(route.processId, route.processType)))
            // Without a profile, the info shows empty texts.
            OpenPassportAction -> effect(state, ShowInfoEffect(profile?.name.orEmpty(), profile?.account.orEmpty()))
            is EmailAccessTokenReceived -> Out(ProfileLoading) { input { interactor.restore(action.accessToken, true) } }
            is PassportErrorState -> Out(state) { input { interactor.restore(action.accessToken, false) } }
            SkipAux -> effect(state, OpenBackEffect)
            // Back finishes the screen with no failure.
            BackPressed -> effect(state, FinishWithFailureEffect(null))
            // Cancelling, or closing the first alert, changes nothing and waits for the next
            // action.
            ActionCancelled, CloseFirstAlert -> keep(state)
        }
    }

    /**
     * Picks the sheet from the profile. If VK is already bound, this gives UnbindSocial(VK);
     * otherwise it gives BindSocial(VK). With no profile, the result is always BindSocial.
     */
    private fun bindSheet(profile: Profile?, provider: OauthServiceProvider) =
        if (profile?.boundSocialAccounts?.contains(provider) == true) PassportProfileSheetType.UnbindSocial(provider)
        else PassportProfileSheetType.BindSocial(provider)

    /**
     * Without a profile the command is dropped. Otherwise ProfileProcessing holds the profile, and
     * the command's result becomes the next action.
     */
    private fun process(profile: Profile?, state: PassportProfileEvent, command: suspend () -> PassportAction): Step =
        if (profile == null) keep(state) else Out(ProfileProcessing(profile)) { input(command) }

    /**
     * The effect goes out before the state is shown, and showState's reply becomes the next
     * action.
     */
    private fun effect(state: PassportProfileEvent, effect: PassportEffect): Step = Out(state) {
        output { showEffect(effect) }
        input { showState(state) }
    }

    private fun keep(state: PassportProfileEvent): Step = Out.keep(state, source)
}
