/*
 * Declares the data of the profile screen: the profile as parsed from the server, the states the
 * logic moves through, the actions from the screen and from server calls, and the one-shot
 * effects. PassportProfileBusinessLogic reads a Profile only from ProfileLoaded or
 * ProfileProcessing. Server calls answer with ProfileReceived, SocialLoginReceived or
 * RequestFailed.
 */
package ru.evtatia.sdk.auth.passport

import android.net.Uri
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.passport.presentation.PassportProfileSheetType
import ru.evtatia.sdk.auth.passport.presentation.PassportProfileState
import ru.evtatia.sdk.auth.router.AuthRoute

/** One line of the profile: its text, or null when the account has none. */
data class ProfileItem(val title: String?)

/** The signed-in user's profile as the account server gives it. */
data class Profile(
    val account: String,
    val name: String,
    val email: ProfileItem,
    val phone: ProfileItem,
    val boundSocialAccounts: List<OauthServiceProvider>,
)

/** What a provider's sign-in activity needs to start. */
data class SocialLogin(val oauthService: OauthServiceProvider, val oauthCodeParameters: java.io.Serializable?)

/** The profile screen's states. */
sealed interface PassportProfileEvent
/**
 * This is the first state; it is also entered while an e-mail token restores access.
 */
data object ProfileLoading : PassportProfileEvent
data object ProfileIdle : PassportProfileEvent
/**
 * A server command is running; the profile kept here is still available and is restored if the
 * command fails.
 */
data class ProfileProcessing(val profile: Profile) : PassportProfileEvent
data class ProfileLoaded(val profile: Profile) : PassportProfileEvent
/**
 * Entered only when a request fails with no profile to fall back to and no earlier failure shown.
 */
data class ProfileFailed(val failure: Failure) : PassportProfileEvent

/** The profile screen's actions and the answers of its commands. */
sealed interface PassportAction
data object ActionCancelled : PassportAction
data object AddPhoneAction : PassportAction
data object BackPressed : PassportAction
data class BindSocialAccount(val provider: OauthServiceProvider) : PassportAction
data class BindSocialAccountWithoutEmail(val provider: OauthServiceProvider) : PassportAction
data object CloseFirstAlert : PassportAction
/**
 * Its token restores access with the e-mail flag set, starting from ProfileLoading.
 */
data class EmailAccessTokenReceived(val accessToken: String) : PassportAction
data object FirstAlertConfirmed : PassportAction
data object SecondAlertConfirmed : PassportAction
data object ThirdAlertConfirmed : PassportAction
data class ImagePicked(val uri: Uri, val returnUrl: String?) : PassportAction
data object OpenPassportAction : PassportAction
/**
 * Restores access with the e-mail flag unset, keeping the current state while the call runs.
 */
data class PassportErrorState(val accessToken: String) : PassportAction
data class PhotoPicked(val uri: Uri) : PassportAction
data object SkipAux : PassportAction
data class SocialBindRequest(val provider: OauthServiceProvider) : PassportAction
data class UnbindSocialAccount(val provider: OauthServiceProvider) : PassportAction
/**
 * The silent token is sent as the VK bind code.
 */
data class VkIdAuthResult(val silentToken: String?, val vkId: String?, val redirectUri: String) : PassportAction
data class ChangeRequested(val sheetType: PassportProfileSheetType) : PassportAction
/**
 * Only a bind sets updated, and a set value also yields a success effect for that provider.
 */
data class ProfileReceived(val profile: Profile, val updated: OauthServiceProvider? = null) : PassportAction
data class SocialLoginReceived(val socialLogin: SocialLogin) : PassportAction
/**
 * Marks failures of starting a social sign-in or of binding; these get their own error effect when
 * a profile is shown.
 */
data class RequestFailed(val failure: Failure, val binding: Boolean = false) : PassportAction

/** One-shot things that the profile screen does. */
sealed interface PassportEffect
data class ShowErrorNoticeEffect(val message: String) : PassportEffect
data class ShowSuccessEffect(val provider: OauthServiceProvider) : PassportEffect
data class ShowBindingErrorEffect(val failure: Failure) : PassportEffect
data class ShowInfoEffect(val title: String, val description: String) : PassportEffect
data class ShowMessageEffect(val info: String) : PassportEffect
data class ShowFailureEffect(val failure: Failure) : PassportEffect
data object ShowLoadingEffect : PassportEffect
data object ShowProgressEffect : PassportEffect
data object HideLoadingEffect : PassportEffect
/**
 * Emitted only when a profile was already shown before the new one arrived.
 */
data class ValueUpdateEffect(val state: Profile) : PassportEffect
data class ShowStateEffect(val passportProfileState: PassportProfileState) : PassportEffect
data object OpenBackEffect : PassportEffect
data class StartSocialAuthEffect(val socialLogin: SocialLogin) : PassportEffect
data class NavigateEffect(val route: AuthRoute) : PassportEffect
data class ShowSheetEffect(val sheetType: PassportProfileSheetType?) : PassportEffect
/**
 * Back sends this effect with null.
 */
data class FinishWithFailureEffect(val failure: Failure?) : PassportEffect
