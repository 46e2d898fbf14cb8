/*
 * Drives the passport profile screen: it connects a PassportViewModel to the composable content,
 * bottom sheets and dialogs. View-model effects go to a PassportProfileEffectHandler, which opens
 * sheets, dialogs and provider prompts by filling local state, and starts activities through the
 * three launchers created here. Each launcher result is turned back into a view-model action.
 * View-model states are mapped into loading, loaded or error UI states, and user input is sent
 * back through handleAction. Both the system back button and the in-screen back go through
 * finishWithAccountResult, which either finishes the activity with the account or sends
 * BackPressed.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.ActionCancelled
import ru.evtatia.sdk.auth.passport.AddPhoneAction
import ru.evtatia.sdk.auth.passport.BackPressed
import ru.evtatia.sdk.auth.passport.BindSocialAccount
import ru.evtatia.sdk.auth.passport.BindSocialAccountWithoutEmail
import ru.evtatia.sdk.auth.passport.ChangeRequested
import ru.evtatia.sdk.auth.passport.CloseFirstAlert
import ru.evtatia.sdk.auth.passport.EmailAccessTokenReceived
import ru.evtatia.sdk.auth.passport.FirstAlertConfirmed
import ru.evtatia.sdk.auth.passport.ImagePicked
import ru.evtatia.sdk.auth.passport.OpenPassportAction
import ru.evtatia.sdk.auth.passport.PassportErrorState
import ru.evtatia.sdk.auth.passport.PassportProfileEvent
import ru.evtatia.sdk.auth.passport.PhotoPicked
import ru.evtatia.sdk.auth.passport.ProfileFailed
import ru.evtatia.sdk.auth.passport.ProfileIdle
import ru.evtatia.sdk.auth.passport.ProfileLoaded
import ru.evtatia.sdk.auth.passport.ProfileLoading
import ru.evtatia.sdk.auth.passport.ProfileProcessing
import ru.evtatia.sdk.auth.passport.SecondAlertConfirmed
import ru.evtatia.sdk.auth.passport.SkipAux
import ru.evtatia.sdk.auth.passport.SocialBindRequest
import ru.evtatia.sdk.auth.passport.ThirdAlertConfirmed
import ru.evtatia.sdk.auth.passport.UnbindSocialAccount
import ru.evtatia.sdk.auth.passport.VkIdAuthResult
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.ChangeEmailConfirmDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.ChangePasswordConfirmDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.ChangePhoneConfirmDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.OpenSocialAccountDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.UnbindSocialAccountDialog
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.InfoSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.InfoSheetContent
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.InputSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.InputSheetContent
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.MessageSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.MessageSheetContent
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.TechnicalSupportSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.TechnicalSupportSheetContent
import ru.evtatia.sdk.auth.router.AuthRoute.PassportProfile
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.AuthUtils
import ru.evtatia.sdk.auth.utils.ReturnUrlProvider
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.hideModalBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState

@Composable
fun PassportProfileController(
    viewModel: PassportViewModel,
    route: PassportProfile,
    config: Config,
    remoteConfig: RemoteConfig,
    resultData: ResultData,
    resourceMapper: AuthUtils,
    navigationActions: AuthRouter,
    onChangeName: (String) -> Unit
) {

    val context: Context = LocalContext.current
    val activity = LocalActivity.current
    // One channel is shared by the effect handler, the error handler, the content and the
    // technical support sheet; remember keeps the same channel across recompositions, so notices
    // sent by the handlers reach the views that read them.
    val noticesChannel = remember { Channel<Notice>() }
    // Decides which action onRestoreAccount sends with the configured access token.
    val isEmail = config.processType == Config.ProcessType.EMAIL

    // Launchers are registered on every composition and passed to the effect handler, which starts
    // the activities; the result callbacks below only translate each ActivityResult into a
    // view-model action.
    val imagePicker =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
            onImagePicked(viewModel, context, it)
        }

    val vkIdResultLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
            onVkIdResult(context, viewModel, it)
        }

    val photoPicker =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
            onPhotoPicked(viewModel, it)
        }

    // Each sheet is shown only while its content is non-null; the effect handler sets the content,
    // and the sheet's hide callback resets it to null, which removes the sheet.
    var firstAlertSheet by remember { mutableStateOf<MessageSheet?>(null) }
    var secondAlertSheetContent by remember { mutableStateOf<InfoSheet?>(null) }
    var photoSheetContent by remember { mutableStateOf<InputSheet?>(null) }
    var technicalSupportSheetContent by remember { mutableStateOf<TechnicalSupportSheet?>(null) }

    // Each sheet has its own SheetState, so hiding one sheet does not affect the others.
    val firstAlertSheetState =
        rememberModalBottomSheetState()
    val secondAlertSheetState =
        rememberModalBottomSheetState()
    val photoSheetState =
        rememberModalBottomSheetState()
    val technicalSupportSheetState =
        rememberModalBottomSheetState()

    // rememberSaveable keeps these dialog flags across configuration changes, while the sheet
    // contents and provider prompts use plain remember and are reset to null.
    val alertDialogStateFirst = rememberSaveable {
        mutableStateOf(false)
    }
    val alertDialogStateSecond = rememberSaveable {
        mutableStateOf(false)
    }
    val alertDialogStateThird = rememberSaveable {
        mutableStateOf(false)
    }

    // A non-null provider shows the matching unbind or open-account dialog; clearing it to null
    // hides the dialog.
    val unbindSocialProvider = remember { mutableStateOf<OauthServiceProvider?>(null) }
    val bindSocialProvider = remember { mutableStateOf<OauthServiceProvider?>(null) }

    val coroutineScope = rememberCoroutineScope()

    // The handler is rebuilt only when one of these keys changes. The setter lambdas capture
    // remembered state holders, which keep the same identity between recompositions, so they do
    // not need to be keys.
    observe(viewModel.effects, remember(
        noticesChannel,
        config,
        context,
        resourceMapper,
        alertDialogStateFirst,
        alertDialogStateSecond,
        alertDialogStateThird,
        activity,
        resultData,
        route,
        viewModel,
        remoteConfig,
        imagePicker,
        vkIdResultLauncher,
        photoPicker,
        navigationActions,
        onChangeName
    ) {
        PassportProfileEffectHandler(
            noticesChannel = noticesChannel,
            config = config,
            context = context,
            resourceMapper = resourceMapper,
            navigationActions = navigationActions,
            onChangeName = onChangeName,
            profile = route,
            openAboutPassport = {
                firstAlertSheet = it
            },
            openChangeSocialAccount = {
                secondAlertSheetContent = it
            },
            openChangePhoto = {
                photoSheetContent = it
            },
            openTechnicalSupport = {
                technicalSupportSheetContent = it
            },
            openChangeEmailWarning = {
                alertDialogStateFirst.value = true
            },
            openChangePasswordWarning = {
                alertDialogStateSecond.value = true
            },
            openChangePhoneWarning = {
                alertDialogStateThird.value = true
            },
            openUnbindSocialProvider = { provider: OauthServiceProvider? ->
                unbindSocialProvider.value = provider
            },
            openBindSocialProvider = { provider: OauthServiceProvider? ->
                bindSocialProvider.value = provider
            },
            activity = activity,
            resultData = resultData,
            model = viewModel,
            remoteConfig = remoteConfig,
            imagePicker = imagePicker,
            vkIdResultLauncher = vkIdResultLauncher,
            photoPicker = photoPicker
        )
    })

    // Errors from the view model become notices on the same channel the screen shows, formatted
    // with the current context.
    observe(viewModel.exceptions, remember(context, noticesChannel) {
        DefaultErrorNoticeHandler(noticesChannel, context)
    })

    // The screen starts as PassportProfileLoading before any event arrives, and Loading, Idle and
    // Processing all map to that same loading view.
    val state = viewModel.states.observeAsState(PassportProfileLoading) { event: PassportProfileEvent ->
        when (event) {
            is ProfileLoading, is ProfileIdle, is ProfileProcessing -> PassportProfileLoading
            is ProfileLoaded -> {
                // Side effect inside the mapping: each loaded profile updates
                // resultData.userHasEmail, true only when the email title is non-null.
                resultData.userHasEmail = event.profile.email.title != null
                PassportProfileLoaded(event.profile)
            }

            is ProfileFailed -> ErrorState(resourceMapper.mapError(event.failure))
        }
    }.value

    // Content-level callbacks forward straight to the view model, apart from back, which shares
    // the exit path used by BackHandler.
    PassportProfileStateViews.Content(
        state = state,
        notice = noticesChannel,
        bindSocialAccounts = config.availableSocialAccounts,
        onOpenPassport = { onOpenPassport(viewModel) },
        onSkipAux = {
            viewModel.handleAction(SkipAux)
        },
        onAddPhone = {
            viewModel.handleAction(AddPhoneAction)
        },
        onCloseFirstAlert = {
            viewModel.handleAction(CloseFirstAlert)
        },
        onBackHandler = {
            finishWithAccountResult(
                activity,
                resultData,
                route,
                viewModel
            )
        },
        openBindSocialAccount = { providerName, needToAddEmail ->
            onBindSocialAccount(viewModel, providerName, needToAddEmail)
        },
        onChange = { viewModel.handleAction(ChangeRequested(it)) },
        onRestoreAccount = {
            val accessToken = config.accessToken
            requireNotNull(accessToken)
            if (isEmail) {
                // requireNotNull above throws IllegalArgumentException when config has no access
                // token. The EMAIL process sends EmailAccessTokenReceived and every other process
                // sends PassportErrorState, both carrying the same token.
                viewModel.handleAction(EmailAccessTokenReceived(accessToken))
            } else {
                viewModel.handleAction(PassportErrorState(accessToken))
            }
        }
    )
    // The hide callback hands the sheet state and coroutine scope to hideModalBottomSheet, with a
    // lambda that nulls the content so the sheet leaves composition.
    firstAlertSheet?.let { sheetData ->
        MessageSheetContent(
            sheetData,
            modalBottomSheetState = firstAlertSheetState
        ) { hideFirstSheet(firstAlertSheetState, coroutineScope) { firstAlertSheet = null } }
    }
    secondAlertSheetContent?.let { sheetData ->
        InfoSheetContent(
            sheetData,
            modalBottomSheetState = secondAlertSheetState
        ) { hideSecondSheet(secondAlertSheetState, coroutineScope) { secondAlertSheetContent = null } }
    }
    photoSheetContent?.let { sheetData ->
        InputSheetContent(
            sheetData,
            modalBottomSheetState = photoSheetState
        ) { hideThirdSheet(photoSheetState, coroutineScope) { photoSheetContent = null } }
    }
    technicalSupportSheetContent?.let { sheetData ->
        TechnicalSupportSheetContent(
            data = sheetData,
            modalBottomSheetState = technicalSupportSheetState,
            notice = noticesChannel,
            hide = {
                hideFourthSheet(technicalSupportSheetState, coroutineScope) {
                    technicalSupportSheetContent = null
                }
            }
        )
    }
    // Only onDismissRequest clears the flag; the positive click just sends FirstAlertConfirmed.
    // The same holds for the two dialogs below.
    if (alertDialogStateFirst.value) {
        ChangeEmailConfirmDialog(
            onPositiveClick = { viewModel.handleAction(FirstAlertConfirmed) },
            onDismissRequest = { hideFirstAlert(alertDialogStateFirst) }
        )
    }
    if (alertDialogStateSecond.value) {
        ChangePasswordConfirmDialog(
            onPositiveClick = { viewModel.handleAction(SecondAlertConfirmed) },
            onDismissRequest = { hideSecondAlert(alertDialogStateSecond) }
        )
    }
    if (alertDialogStateThird.value) {
        ChangePhoneConfirmDialog(
            onPositiveClick = { viewModel.handleAction(ThirdAlertConfirmed) },
            onDismissRequest = { hideThirdAlert(alertDialogStateThird) }
        )
    }
    val providerNullable = unbindSocialProvider.value
    if (providerNullable != null) {
        // For SBER with a remote text set, that text is the title; otherwise, for example for SBER
        // without remote text or for any other provider, the title is the string resource
        // formatted with resourceMapper.providerName(provider).
        val title = if (providerNullable == OauthServiceProvider.SBER && remoteConfig.sberIdUnboundDialogText != null) {
            remoteConfig.sberIdUnboundDialogText
        } else {
            stringResource(
                R.string.auth_unbind_social_account_dialog_title,
                resourceMapper.providerName(providerNullable)
            )
        }
        // Confirming sends UnbindSocialAccount for the provider read above; dismissing resets
        // unbindSocialProvider to null.
        UnbindSocialAccountDialog(
            title = title,
            onPositiveClick = {
                onUnbindSocialAccount(viewModel, providerNullable)
            },
            onDismissRequest = { clearSocialAlert(unbindSocialProvider) }
        )
    }
    val bindProviderNullable = bindSocialProvider.value
    if (bindProviderNullable != null) {
        OpenSocialAccountDialog(
            serviceProvider = bindProviderNullable,
            onPositiveClick = { onSocialBindRequest(viewModel, bindProviderNullable) },
            onDismissRequest = { clearProviderAlert(bindSocialProvider) }
        )
    }

    // Перехватываем системную кнопку "Назад"
    BackHandler(true) {
        // Same exit path as the in-screen back callback, so both behave identically.
        finishWithAccountResult(
            activity,
            resultData,
            route,
            viewModel
        )
    }

}

/**
 * Finishes with RESULT_OK and the route's account under the "userAccount" extra when
 * resultData.userAccountWasUpdated is true. Otherwise it lets the view model handle BackPressed.
 * With a null activity the run block is skipped, so nothing happens, not even BackPressed.
 */
internal fun finishWithAccountResult(
    activity: Activity?,
    resultData: ResultData,
    profile: PassportProfile,
    model: PassportViewModel
) {
    activity?.run {
        if (resultData.userAccountWasUpdated) {
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(
                    "userAccount",
                    profile.account
                )
            )
            // Returning here skips BackPressed, so an updated account always ends the activity
            // directly.
            return finish()
        }
        model.handleAction(BackPressed)
    }
}

private fun onOpenPassport(model: PassportViewModel) = model.handleAction(OpenPassportAction)

/**
 * Sends ImagePicked only when the result is RESULT_OK and carries a data URI, together with the
 * return URL from ReturnUrlProvider; a cancelled result, or an OK result without a URI, sends
 * ActionCancelled.
 */
private fun onImagePicked(model: PassportViewModel, context: Context, it: ActivityResult) {
    val uri =
        it.data?.data
    if (it.resultCode == Activity.RESULT_OK && uri != null) {
        model.handleAction(
            ImagePicked(uri, returnUrl = ReturnUrlProvider.provide(context))
        )
    } else {
        model.handleAction(ActionCancelled)
    }
}

/**
 * On RESULT_OK both extras are read as they are and may be null, for example when the result
 * intent is missing. The redirect URI always comes from the string resource. Any other result code
 * sends ActionCancelled.
 */
private fun onVkIdResult(context: Context, model: PassportViewModel, result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
        val silentToken = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdSilentToken")
        val vkId = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdUuid")
        val redirectUri = context.getString(R.string.vk_external_oauth_redirect_url)
        model.handleAction(VkIdAuthResult(silentToken, vkId, redirectUri))
    } else {
        model.handleAction(ActionCancelled)
    }
}

/**
 * Same acceptance rule as onImagePicked, RESULT_OK plus a non-null URI, but PhotoPicked carries
 * only the URI and no return URL.
 */
private fun onPhotoPicked(model: PassportViewModel, result: ActivityResult) {
    val uri =
        result.data?.data
    if (result.resultCode == Activity.RESULT_OK && uri != null) {
        model.handleAction(PhotoPicked(uri))
    } else {
        model.handleAction(ActionCancelled)
    }
}

/**
 * needToAddEmail selects the action: true sends BindSocialAccount and false sends
 * BindSocialAccountWithoutEmail, both for the same provider.
 */
private fun onBindSocialAccount(
    model: PassportViewModel,
    provider: OauthServiceProvider,
    needToAddEmail: Boolean
) {
    if (needToAddEmail) {
        model.handleAction(
            BindSocialAccount(
                provider
            )
        )
    } else {
        model.handleAction(
            BindSocialAccountWithoutEmail(
                provider
            )
        )
    }
}

/**
 * Called from the open-social-account dialog's positive click, whereas onBindSocialAccount is
 * called from the content's bind callback.
 */
private fun onSocialBindRequest(
    model: PassportViewModel,
    provider: OauthServiceProvider
) {
    model.handleAction(SocialBindRequest(provider))
}

private fun onUnbindSocialAccount(model: PassportViewModel, provider: OauthServiceProvider) {
    model.handleAction(UnbindSocialAccount(provider))
}

/**
 * The four sheet hide helpers share one body; each only forwards its own sheet state and
 * null-setting callback to hideModalBottomSheet.
 */
private fun hideFirstSheet(
    modalBottomSheetState: SheetState,
    coroutineScope: CoroutineScope,
    hide: () -> Unit
) = hideModalBottomSheet(modalBottomSheetState, coroutineScope) { hide() }

private fun hideSecondSheet(
    modalBottomSheetState: SheetState,
    coroutineScope: CoroutineScope,
    hide: () -> Unit
) = hideModalBottomSheet(modalBottomSheetState, coroutineScope) { hide() }

private fun hideThirdSheet(
    modalBottomSheetState: SheetState,
    coroutineScope: CoroutineScope,
    hide: () -> Unit
) = hideModalBottomSheet(modalBottomSheetState, coroutineScope) { hide() }

private fun hideFourthSheet(
    modalBottomSheetState: SheetState,
    coroutineScope: CoroutineScope,
    hide: () -> Unit
) = hideModalBottomSheet(modalBottomSheetState, coroutineScope) { hide() }

/**
 * Setting the flag to false removes the matching confirm dialog on the next composition.
 */
private fun hideFirstAlert(state: MutableState<Boolean>) { state.value = false }

private fun hideSecondAlert(state: MutableState<Boolean>) { state.value = false }

private fun hideThirdAlert(state: MutableState<Boolean>) { state.value = false }

/**
 * Nulling the provider hides the unbind dialog; clearProviderAlert does the same for the
 * open-account dialog.
 */
private fun clearSocialAlert(state: MutableState<OauthServiceProvider?>) { state.value = null }

private fun clearProviderAlert(state: MutableState<OauthServiceProvider?>) { state.value = null }
