package ru.evtatia.sdk.auth.api.account.socialAccount.model

import java.io.Serializable

/** The outside sign-in services whose accounts can be linked to the user's. */
enum class OauthServiceProvider { SBER, VK, ESIA }

/** What each provider's sign-in needs, as the account server hands it out. */
data class SberOauthCodeParameters(val clientId: String, val state: String, val nonce: String) : Serializable

data class VkOauthCodeParameters(val clientId: String, val state: String) : Serializable

data class EsiaOauthCodeParameters(val clientId: String, val state: String) : Serializable
