/*
 * Drives the phone-entry screen in Compose. It maps the view model's states into PhoneEnterActions
 * for PhoneEnterContent, turns each effect into a notice, a sheet or dialog flag, a captcha, or an
 * activity launch, and sends user actions back as PhoneEnterEvent values. Sheet and dialog
 * visibility lives in local Compose state: effects switch it on, and sheet callbacks switch it off
 * inside the action passed to hideModalBottomSheet. Activity results return through
 * handleAuthResult. The Init event goes out once, on first composition, with a prefilled phone
 * taken from the route or the config.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.TechnicalSupportBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.TechnicalSupportSheet
import ru.evtatia.sdk.auth.phone.countries.impl.CountriesData
import ru.evtatia.sdk.auth.phone.countries.presentation.CountriesSheet
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEffect
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterState
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ProcessTypeDialog
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.hideModalBottomSheet
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState

/**
 * Экран ввода номера телефона: связывает состояние, эффекты и ошибки view model с содержимым экрана и шторками.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
internal fun PhoneEnterController(
    viewModel: RuntimeViewModel<PhoneEnterState, PhoneEnterEvent, PhoneEnterEffect>,
    route: AuthRoute.PhoneEnter,
    config: Config,
    oauthLinkStatus: OauthResult.OauthLinkStatus?,
    resourceMapper: ResourceMapper,
    resultData: ResultData,
    navigationActions: AuthRouter,
    showIdentificationInfo: () -> Unit,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // A single remembered queue that the effect handler, the exception handler and the technical
    // support sheet all send notices into, and that PhoneEnterContent receives from. Channel()
    // with no arguments is a rendezvous channel, so each send suspends until the content takes the
    // notice.
    val notices = remember { Channel<Notice>() }
    val coroutineScope = androidx.compose.runtime.rememberCoroutineScope()

    val prefilledPhone = config.prefilledData?.phone
    val countryCode = prefilledPhone?.countryCode
    // The provider is remembered per route and config phone. The route's number wins over the
    // config's, so if route.prefilledPhone is null and the config holds a phone, the config phone
    // is used. If both are null, the result is null.
    val prefilledPhoneNumberProvider = remember(
        route,
        prefilledPhone
    ) {
        { route.prefilledPhone ?: prefilledPhone?.phone }
    }
    // The lazy wrapper is rebuilt on every recomposition. The provider runs only when the value is
    // read, which happens inside the launched Init block.
    val prefilledPhoneNumber = lazy(prefilledPhoneNumberProvider)

    // Only this flag uses rememberSaveable, so the process-type dialog survives activity
    // recreation. The other flags below reset to their initial values in that case.
    val processDialogVisible = androidx.compose.runtime.saveable.rememberSaveable { createFalseState() }
    val countrySheetVisible = remember { createFalseState() }
    val techSupportSheet = remember { mutableStateOf<TechnicalSupportSheet?>(null) }
    val waitConfirmSheet = remember { mutableStateOf<WaitConfirmData?>(null) }
    // Starts as the first calling code of the route, or null when the list is empty.
    // CountriesSheet later calls requireNotNull on this value.
    val selectedCountry = remember { mutableStateOf(route.countryCallingCodes.firstOrNull()) }
    val countrySheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val techSheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val waitConfirmSheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // One launcher serves both the second-factor flow and the Spay verification flow. Whichever of
    // them finishes, its ActivityResult goes to handleAuthResult.
    val authResultLauncher = rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) {
        handleAuthResult(viewModel, route, navigationActions, it)
    }
    // Rebuilt on every recomposition from the view model and route. Here it is used only as the
    // captcha callback.
    val callback = PhoneEnterCallback(viewModel, route)

    observe(viewModel.effects) { rawEvent ->
        when (val event = rawEvent) {
            is PhoneEnterEffect.CodeSentSuccess -> {
                notices.send(
                    PhoneEnterCodeSentSuccessNotice(
                        resourceMapper = resourceMapper,
                        phoneNumber = event.phoneNumber,
                        processId = event.processId,
                        wrappedExpireAt = event.wrappedExpireAt,
                        processType = event.processType
                    )
                )
            }

            PhoneEnterEffect.ShowCaptcha -> {
                Modals.showCaptcha(
                    context = context,
                    captchaUrl = config.captchaUrl,
                    callback = callback
                )
            }

            is PhoneEnterEffect.OpenPhoneConfirm -> {
                // The country is stored before the sheet is made visible, so the requireNotNull in
                // CountriesSheet sees the country carried by the effect.
                selectedCountry.value = event.country
                countrySheetVisible.value = true
            }

            PhoneEnterEffect.ClosePhoneConfirm -> {
                countrySheetVisible.value = false
            }

            PhoneEnterEffect.OpenIncorrectProcessTypeDialog -> {
                processDialogVisible.value = true
            }

            // Hides the wait-confirm sheet, the process-type dialog and the country sheet. It
            // leaves the technical support sheet as it is.
            PhoneEnterEffect.Dispose -> {
                waitConfirmSheet.value = null
                processDialogVisible.value = false
                countrySheetVisible.value = false
            }

            is PhoneEnterEffect.ShowIdentificationNotice -> {
                // An info notice with two labelled actions. Its click runs showIdentificationInfo,
                // and its dismiss effect does nothing.
                notices.send(
                    EventNotice(
                        text = resourceMapper.getPhoneIdentificationNoticeText(
                            event.status
                        ),
                        type = NoticeType.INFO,
                        onEvent = NoticeEvent(
                            clickEffect = showIdentificationInfo::invoke,
                            clickData = NoticeEventData(
                                mapOf(
                                    NoticeEventData.TITLE_KEY to context.getString(R.string.auth_notice_link)
                                )
                            ),
                            dismissEffect = { },
                            dismissOnActionEvent = NoticeEventData(
                                mapOf(
                                    NoticeEventData.TITLE_KEY to context.getString(R.string.auth_notice_understand)
                                )
                            )
                        ),
                    )
                )
            }

            is PhoneEnterEffect.OpenSecondFactor -> {
                Modals.openSecondFactor(
                    authResultLauncher,
                    "auth",
                    event.processId,
                    event.token,
                    event.baseUrl
                )
            }

            is PhoneEnterEffect.OpenSpayVerification -> {
                Modals.openSpayVerification(
                    launcher = authResultLauncher,
                    phoneNumber = event.phone,
                    maskedPhoneNumber = event.phoneMask,
                    authContextId = event.authContextId,
                    isRegistration = event.isRegister
                )
            }

            else -> Unit
        }
    }
    // Every exception, whatever its type, becomes the same brief attention notice with the default
    // error text.
    observe(viewModel.exceptions) { _ ->
        notices.send(
            NoticeFactory.createBriefNotice(
                text = context.getString(R.string.auth_default_error),
                type = NoticeType.ATTENTION
            )
        )
    }

    // Idle maps to None, so there is nothing to show. Loading, Editing and Selected each map to
    // Show. The boolean is true only for Loading, and an error is passed only from Editing.
    // Selected unwraps one extra level of nested state.
    val state = observeAsState(
        viewModel.states,
        PhoneEnterActions.None
    ) { rawState ->
        when (rawState) {
            is PhoneEnterState.Idle -> PhoneEnterActions.None
            is PhoneEnterState.Loading -> PhoneEnterActions.Show(
                rawState.state,
                true, null
            )

            is PhoneEnterState.Editing -> PhoneEnterActions.Show(
                rawState.state,
                false, rawState.error
            )

            is PhoneEnterState.Selected -> PhoneEnterActions.Show(
                rawState.state.state, false, null
            )
        }
    }.value

    // The country picker is enabled only when the route carries at least one calling code.
    // BackPressed and goBack are two separate paths: the first goes through the view model, the
    // second navigates directly.
    PhoneEnterContent(
        state = state,
        notices = notices,
        config = config,
        processType = route.processType,
        oauthLinkStatus = oauthLinkStatus,
        countryPickerEnabled = route.countryCallingCodes.isNotEmpty(),
        onBack = { navigationActions.goBack() },
        onBackPressed = { viewModel.handleAction(PhoneEnterEvent.BackPressed) },
        onContinue = { phoneNumber ->
            viewModel.handleAction(
                PhoneEnterEvent.ContinueRequested(
                    processId = route.processId,
                    phoneNumber = phoneNumber,
                    wrappedExpireAt = route.expireAt?.value,
                    processType = route.processType
                )
            )
        },
        onPasswordRecoveryClick = {
            techSupportSheet.value = TechnicalSupportSheet(
                context.getString(R.string.auth_password_recovery_dialog_title)
            )
        },
        onHelpClick = { viewModel.handleAction(PhoneEnterEvent.HelpRequested) }
    )

    // Closing by country click or by the close button goes through hideModalBottomSheet. Its
    // action clears the flag and then tells the view model either which country was chosen or that
    // the sheet was dismissed.
    if (countrySheetVisible.value) {
        CountriesSheet(
            data = CountriesData(route.countryCallingCodes),
            countryCallingCodeList = route.countryCallingCodes,
            selectedCountry = requireNotNull(selectedCountry.value),
            onCountryClicked = { country: CountryCallingCode ->
                hideModalBottomSheet(
                    state = countrySheetState,
                    scope = coroutineScope,
                    action = {
                        countrySheetVisible.value = false
                        viewModel.handleAction(PhoneEnterEvent.CountrySelected(country))
                    }
                )
            },
            modalSheetState = countrySheetState,
            onCloseClicked = {
                hideModalBottomSheet(
                    state = countrySheetState,
                    scope = coroutineScope,
                    action = {
                        countrySheetVisible.value = false
                        viewModel.handleAction(PhoneEnterEvent.CountrySheetDismissed)
                    }
                )
            },
        )
    }

    // The sheet is shown while the state holds a value. Here that value is set only by the
    // password recovery click, and the sheet's close action clears it to null.
    techSupportSheet.value?.let { sheet: TechnicalSupportSheet ->
        TechnicalSupportBottomSheet(
            sheet = sheet,
            modalSheetState = techSheetState,
            notices = notices,
            onCloseClicked = {
                hideModalBottomSheet(
                    state = techSheetState,
                    scope = coroutineScope,
                    action = { techSupportSheet.value = null }
                )
            }
        )
    }

    // Declining only notifies the view model and leaves the flag unchanged. Dismissing only clears
    // the local flag.
    if (processDialogVisible.value) {
        ProcessTypeDialog(
            resourceMapper = resourceMapper,
            processType = route.processType,
            onDecline = {
                viewModel.handleAction(PhoneEnterEvent.DialogDismissed)
            },
            onDismiss = {
                processDialogVisible.value = false
            }
        )
    }

    // Shown while the state is non-null. Its dismiss request hides the sheet and then clears the
    // state to null inside the hide action.
    waitConfirmSheet.value?.let { sheet: WaitConfirmData ->
        WaitConfirmBottomSheet(
            presentation = sheet,
            sheetState = waitConfirmSheetState,
            onDismissRequest = {
                hideModalBottomSheet(
                    state = waitConfirmSheetState,
                    scope = coroutineScope,
                    action = { waitConfirmSheet.value = null }
                )
            }
        )
    }

    // Keyed on Unit, so Init is sent once for as long as this composable stays in the composition.
    // Reading prefilledPhoneNumber.value here runs the provider from the first composition.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        viewModel.handleAction(
            PhoneEnterEvent.Init(
                route = route,
                resultData = resultData,
                countryCode = countryCode,
                prefilledPhone = prefilledPhoneNumber.value
            )
        )
    }
}

/**
 * Produces the shared initial value for the boolean visibility flags. It is used both with
 * remember and inside rememberSaveable.
 */
private fun createFalseState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

private fun handleAuthResult(
    viewModel: RuntimeViewModel<PhoneEnterState, PhoneEnterEvent, PhoneEnterEffect>,
    route: AuthRoute.PhoneEnter,
    navigationActions: AuthRouter,
    result: androidx.activity.result.ActivityResult,
) {
    // RESULT_OK reports completion for the route's process. Any other result code navigates back
    // only when the route was not added to the back stack. When it was added, nothing happens and
    // the screen stays in place.
    if (result.resultCode == android.app.Activity.RESULT_OK) {
        viewModel.handleAction(
            PhoneEnterEvent.AuthCompleted(processId = route.processId)
        )
    } else if (route.isAddedToBackStack.not()) {
        navigationActions.goBack()
    }
}
