/*
 * Receives passport effects one at a time and keeps no queue, so effects are handled in the order
 * the caller invokes it. Screen-level choices stay with the caller: every sheet opens through an
 * injected callback, and each social provider starts its activity through the launcher it was
 * given, so results come back to that launcher's callback. Its own state is four Compose holders
 * that start as null. The resultData object it marks on value updates is the same one it hands to
 * finishWithAccountResult when an OpenBackEffect arrives.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.VkOauthCodeParameters
import ru.evtatia.sdk.auth.api.model.ErrorContactTechnicalSupport
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.passport.FinishWithFailureEffect
import ru.evtatia.sdk.auth.passport.HideLoadingEffect
import ru.evtatia.sdk.auth.passport.NavigateEffect
import ru.evtatia.sdk.auth.passport.OpenBackEffect
import ru.evtatia.sdk.auth.passport.PassportEffect
import ru.evtatia.sdk.auth.passport.ShowBindingErrorEffect
import ru.evtatia.sdk.auth.passport.ShowErrorNoticeEffect
import ru.evtatia.sdk.auth.passport.ShowFailureEffect
import ru.evtatia.sdk.auth.passport.ShowInfoEffect
import ru.evtatia.sdk.auth.passport.ShowLoadingEffect
import ru.evtatia.sdk.auth.passport.ShowMessageEffect
import ru.evtatia.sdk.auth.passport.ShowProgressEffect
import ru.evtatia.sdk.auth.passport.ShowSheetEffect
import ru.evtatia.sdk.auth.passport.ShowStateEffect
import ru.evtatia.sdk.auth.passport.ShowSuccessEffect
import ru.evtatia.sdk.auth.passport.StartSocialAuthEffect
import ru.evtatia.sdk.auth.passport.ValueUpdateEffect
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.InfoSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.InputSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.MessageSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.TechnicalSupportSheet
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaActivity
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdActivity
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkIdActivity
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.auth.utils.NoticeSender
import ru.evtatia.sdk.auth.utils.sberReturnUrl
import ru.evtatia.sdk.guiCompose.views.notice.Notice

/**
 * Turns each PassportEffect into one UI action: a sheet or flag written to its MutableState, a
 * notice sent on noticesChannel, an activity launch, navigation, or finishing the activity.
 */
internal class PassportProfileEffectHandler(
    private val noticesChannel: Channel<Notice>,
    private val config: Config,
    private val context: Context,
    private val resourceMapper: AuthUtils,
    private val navigationActions: AuthRouter,
    private val onChangeName: (String) -> Unit,
    private val profile: AuthRoute.PassportProfile,
    private val openAboutPassport: (MessageSheet) -> Unit,
    private val openChangeSocialAccount: (InfoSheet) -> Unit,
    private val openChangePhoto: (InputSheet) -> Unit,
    private val openTechnicalSupport: (TechnicalSupportSheet) -> Unit,
    private val openChangeEmailWarning: () -> Unit,
    private val openChangePasswordWarning: () -> Unit,
    private val openChangePhoneWarning: () -> Unit,
    private val openUnbindSocialProvider: (OauthServiceProvider?) -> Unit,
    private val openBindSocialProvider: (OauthServiceProvider?) -> Unit,
    private val activity: Activity?,
    private val resultData: ResultData,
    private val model: PassportViewModel,
    private val remoteConfig: RemoteConfig,
    private val imagePicker: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val vkIdResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val photoPicker: ManagedActivityResultLauncher<Intent, ActivityResult>
) : suspend (PassportEffect) -> Unit {
    /**
     * Null until the first ShowLoadingEffect or HideLoadingEffect, then true or false for the
     * latest of those two.
     */
    private val loadingState = mutableStateOf<Boolean?>(null)
    private val progressState = mutableStateOf<Boolean?>(null)
    private val successState = mutableStateOf<Boolean?>(null)
    /**
     * Holds the most recent profile state from a ShowStateEffect, for example an Error with its
     * failure text; each new effect replaces it whole.
     */
    private val stateValue = mutableStateOf<PassportProfileState?>(null)

    /**
     * This suspends only where a notice goes to noticesChannel. A send waits while the channel has
     * no room for it.
     */

    override suspend operator fun invoke(effect: PassportEffect) {
        // Each branch handles one effect type, and after it runs nothing else happens for that
        // effect.
        when (effect) {
            is ShowErrorNoticeEffect -> noticesChannel.send(Notice.error(effect.message))

            is ShowSuccessEffect -> {
                // The title prefers the success text from config.remoteConfig; if either that
                // object or its text is null, a localized template is filled with the provider's
                // display name. The Sber dialog text further down comes from the separate
                // remoteConfig parameter instead.
                openAboutPassport(MessageSheet(
                    config.remoteConfig?.sberIdBoundSuccessText
                        ?: context.getString(
                            R.string.auth_social_account_binding_success_dialog_title,
                            resourceMapper.providerName(effect.provider)
                        ),
                    context.getString(R.string.auth_social_account_binding_success_dialog_action)
                ))
            }

            is ShowBindingErrorEffect -> {
                // Binding errors open the same sheet callback as a success, but the text comes
                // from the failure's mapped message and the action label from a different string.
                openAboutPassport(MessageSheet(
                    resourceMapper.errorMessage(effect.failure),
                    context.getString(R.string.auth_social_account_binding_error_dialog_action)
                ))
            }

            is ShowInfoEffect ->
                openChangeSocialAccount(InfoSheet(
                    effect.title,
                    effect.description
                ))

            is ShowMessageEffect ->
                openChangePhoto(InputSheet(effect.info))

            is ShowFailureEffect -> {
                // Failures are split by how specific they are: only a support-contact error opens
                // a sheet, and every other failure becomes a notice.
                val failure = effect.failure
                // Both checks are needed: a FeatureFailure whose error is any other type, or a
                // failure of another class, falls to the notice branch. Either branch uses the
                // same errorMessage text.
                if (failure is FeatureFailure && failure.error is ErrorContactTechnicalSupport) {
                    openTechnicalSupport(TechnicalSupportSheet(
                        resourceMapper.errorMessage(effect.failure)
                    ))
                } else {
                    noticesChannel.send(Notice.error(resourceMapper.errorMessage(effect.failure)))
                }
            }

            // These effects set the flags to true; only HideLoadingEffect sets the loading flag back.
            ShowLoadingEffect -> loadingState.value = true

            // The progress flag only ever becomes true here; no effect in this handler clears it.
            ShowProgressEffect -> progressState.value = true
            HideLoadingEffect -> loadingState.value = false

            is ValueUpdateEffect -> {
                // The flag goes onto the shared resultData before the name callback runs, so a
                // later OpenBackEffect passes an object that already records the update.
                resultData.userAccountWasUpdated = true
                onChangeName(effect.state.name)
            }

            is ShowStateEffect -> {
                // Replaces the whole state object instead of merging fields.
                stateValue.value = effect.passportProfileState
            }

            // This is the same finishWithAccountResult call as the controller's back handler, so an OpenBackEffect and
            // a back press run identical handling.
            OpenBackEffect -> finishWithAccountResult(
                activity,
                resultData,
                profile,
                model
            )

            is StartSocialAuthEffect -> {
                // Only SBER, VK and ESIA start an activity; any other provider value falls into
                // else and does nothing, with no notice.
                when (effect.socialLogin.oauthService) {
                    OauthServiceProvider.SBER -> {
                        // The safe cast gives null when the parameters belong to another provider,
                        // so a mismatch ends in the default error notice and not in a cast
                        // exception.
                        val oauthCodeParameters = effect.socialLogin.oauthCodeParameters as? SberOauthCodeParameters
                        // Sber needs both values: if either the parameters or the return URL is
                        // null, no activity starts.
                        val returnUrl = sberReturnUrl(context)
                        if (oauthCodeParameters != null && returnUrl != null) {
                            val intent = Intent(context, SberIdActivity::class.java)
                            // The extras are looked up by these exact string keys, so a key
                            // changed here must also change where the launched activity reads it.
                            intent.putExtra("ru.evtatia.sdk.auth.sberReturnUrl", returnUrl)
                            intent.putExtra("ru.evtatia.sdk.auth.sberOauthCodeParameters", oauthCodeParameters)
                            intent.putExtra("ru.evtatia.sdk.auth.sberOauthDialogText", remoteConfig.openSberIdDialogText)
                            intent.putExtra("config", config)
                            // Sber goes through the launcher named imagePicker, so the sign-in
                            // result arrives at that launcher's result callback.
                            imagePicker.launch(intent)
                        } else {
                            // Same default error text that DefaultErrorNoticeHandler sends.
                            NoticeSender.send(noticesChannel, context.getString(R.string.auth_default_error))
                        }
                    }

                    OauthServiceProvider.VK -> {
                        val oauthCodeParameters =
                            effect.socialLogin.oauthCodeParameters as? VkOauthCodeParameters
                        // The cast parameters are only checked here; the intent carries just the
                        // config.
                        if (oauthCodeParameters != null) {
                            val intent = Intent(context, VkIdActivity::class.java)
                            intent.putExtra("config", config)
                            // VK results return through vkIdResultLauncher.
                            vkIdResultLauncher.launch(intent)
                        } else {
                            NoticeSender.send(noticesChannel, context.getString(R.string.auth_default_error))
                        }
                    }

                    OauthServiceProvider.ESIA -> {
                        val oauthCodeParameters =
                            effect.socialLogin.oauthCodeParameters as? EsiaOauthCodeParameters
                        if (oauthCodeParameters != null) {
                            val intent = Intent(context, EsiaActivity::class.java)
                            intent.putExtra("ru.evtatia.sdk.auth.esiaOauthCodeParameters", oauthCodeParameters)
                            intent.putExtra("config", config)
                            // ESIA goes through the launcher named photoPicker, so its result
                            // arrives at that launcher's callback.
                            photoPicker.launch(intent)
                        } else {
                            NoticeSender.send(noticesChannel, context.getString(R.string.auth_default_error))
                        }
                    }

                    else -> Unit
                }
            }

            is NavigateEffect -> navigationActions.navigate(effect.route)

            is ShowSheetEffect -> onSheetDismiss(effect.sheetType)

            is FinishWithFailureEffect -> {
                // The failure is nullable: with a value the result intent carries it under the key
                // "failure", and with null the activity finishes with RESULT_CANCELED and no
                // result data.
                val failure = effect.failure
                // With a null activity, nothing happens: no result is set and nothing finishes.
                activity?.apply {
                    setResult(
                        Activity.RESULT_CANCELED, failure?.let { Intent().putExtra("failure", failure) }
                    )
                    // The result is set before finish, so the caller receives this result when the
                    // activity closes.
                    finish()
                }
            }
        }
    }

    /** Opens the confirmation that [sheetType] names. */
    private fun onSheetDismiss(sheetType: PassportProfileSheetType?) = when (sheetType) {
        // The three account-field warnings open through callbacks that take no arguments; the
        // social cases pass along the provider, which may be null.
        PassportProfileSheetType.ChangeEmail -> openChangeEmailWarning()
        PassportProfileSheetType.ChangePassword -> openChangePasswordWarning()
        PassportProfileSheetType.ChangePhone -> openChangePhoneWarning()
        is PassportProfileSheetType.BindSocial -> openBindSocialProvider(sheetType.provider)
        is PassportProfileSheetType.UnbindSocial -> openUnbindSocialProvider(sheetType.provider)
        // A ShowSheetEffect with no sheet type opens nothing.
        null -> Unit
    }
}
