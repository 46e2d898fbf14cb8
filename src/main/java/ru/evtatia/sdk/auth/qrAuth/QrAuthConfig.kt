package ru.evtatia.sdk.auth.qrAuth

import java.io.Serializable

/** A QR sign-in: the process that the scanned code names, approved with [accountToken]. */
data class QrAuthConfig(val processId: String, val accountToken: String) : Serializable
