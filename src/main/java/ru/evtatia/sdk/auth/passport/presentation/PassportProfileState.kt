package ru.evtatia.sdk.auth.passport.presentation

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.Profile

/** What the profile screen shows. */
interface PassportProfileState

data object PassportProfileLoading : PassportProfileState

data class PassportProfileLoaded(val profile: Profile) : PassportProfileState

/** The failure as display text; [Error] holds it. */
internal typealias ErrorState = Error

/** Which confirmation the profile opens before a change. */
sealed interface PassportProfileSheetType {
    data object ChangeEmail : PassportProfileSheetType
    data object ChangePassword : PassportProfileSheetType
    data object ChangePhone : PassportProfileSheetType
    data class BindSocial(val provider: OauthServiceProvider) : PassportProfileSheetType
    data class UnbindSocial(val provider: OauthServiceProvider) : PassportProfileSheetType
}

/** The profile's view model as its controller and effect handler see it. */
typealias PassportViewModel =
    ru.evtatia.sdk.march.MarchViewModel<ru.evtatia.sdk.auth.passport.PassportProfileEvent, ru.evtatia.sdk.auth.passport.PassportAction, ru.evtatia.sdk.auth.passport.PassportEffect>
