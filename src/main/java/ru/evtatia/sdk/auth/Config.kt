package ru.evtatia.sdk.auth

import androidx.compose.runtime.mutableStateOf
import java.io.Serializable
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.api.ProcessType as AuthProcessType

/**
 * What the caller hands the auth screens in the Intent extra [EXTRA]: the product, the sign-in
 * kind that picks the first screen, the server process, and the server's address ([apiUrl]).
 */
data class Config(
    val apiUrl: String,
    val processId: String,
    val processType: ProcessType = ProcessType.PHONE,
    val authProcess: AuthProcessType = AuthProcessType.AUTHORIZATION,
    val productType: ProductType = ProductType.EVTATIA,
    val countryCallingCodes: List<CountryCallingCode> = emptyList(),
    val prefilledData: PrefilledData? = null,
    val captchaUrl: String = "",
    val supportUrl: String = "",
    val remoteConfig: RemoteConfig? = null,
) : Serializable {

    enum class ProductType { EVTATIA, WEBBANKIR }

    /** The sign-in kind, which picks the first screen. */
    enum class ProcessType { PHONE, EMAIL, LOGIN }

    data class PrefilledData(val phone: PrefilledPhone?) : Serializable

    data class PrefilledPhone(val countryCode: String?, val phone: String) : Serializable

    companion object {
        const val EXTRA = "config"
    }
}

/** Texts that the product's remote settings may put on the screens; null keeps the bundled one. */
data class RemoteConfig(
    val emailConfirmScreenTitle: String? = null,
    val emailConfirmScreenDescription: String? = null,
    val emailConfirmScreenOtherEmailTitle: String? = null,
    val emailConfirmOffersTitle: String? = null,
    val emailConfirmLabel: String? = null,
    val userAgreementTitle: String = "",
    val userWithEmailAgreementTitle: String = "",
) : Serializable

/** What the flow hands back to its caller when it ends. */
class ResultData {
    var accessToken: String? = null
}

object OauthResult {
    /** Whether a social account was linked before the phone entry. */
    enum class OauthLinkStatus { LINKED, NOT_LINKED }
}

/** Texts put into the auth strings' placeholders. */
object AuthTexts {
    val offersArgument = mutableStateOf("offers")
}
